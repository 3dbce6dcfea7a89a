package com.music.hdx.videoplayer.VideoPlayer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Registered through onNegative(...) on the sleep-timer builder. It only dismisses the dialog and
 * leaves the selected mode unchanged.
 */
final class SleepTimerDismissListener implements MaterialDialog.SingleButtonCallback {
    final VideoPlayerControls controls;

    SleepTimerDismissListener(VideoPlayerControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(MaterialDialog
                                dialog, DialogAction which) {
        dialog.dismiss();
    }
}
