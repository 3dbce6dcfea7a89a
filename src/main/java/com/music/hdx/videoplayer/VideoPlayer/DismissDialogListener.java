/*
 * Click handler for a dialog's close view: it dismisses the dialog given at construction and
 * changes no player or control state.
 */
package com.music.hdx.videoplayer.VideoPlayer;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final VideoPlayerControls controls;
    final Dialog dialog;

    DismissDialogListener(VideoPlayerControls controls, Dialog dialog) {
        this.controls = controls;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

    }
}
