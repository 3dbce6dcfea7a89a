package com.music.hdx.videoplayer.Activity;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.music.hdx.videoplayer.AppController;

/**
 * Stores the picked position as the progress bar style (0 Flat, 1 Material) and dismisses the
 * dialog.
 */
final class SettingsActivity$4 implements MaterialDialog.ListCallbackSingleChoice {
    final SettingsActivity activity;

    SettingsActivity$4(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        AppController.setProgressBarStyle(which);
        dialog.dismiss();
        return true;
    }
}
