package com.music.hdx.videoplayer.Activity;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.music.hdx.videoplayer.AppController;

/**
 * Stores the picked position as the resume setting and dismisses the dialog.
 */
final class SettingsActivity$1 implements MaterialDialog.ListCallbackSingleChoice {
    final SettingsActivity activity;

    SettingsActivity$1(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        AppController.setResumePlayback(which);
        dialog.dismiss();
        return true;
    }
}
