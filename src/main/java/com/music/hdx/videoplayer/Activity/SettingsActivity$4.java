package com.music.hdx.videoplayer.Activity;

import com.afollestad.materialdialogs.f;
import com.music.hdx.videoplayer.AppController;

/**
 * Stores the picked position as the progress bar style (0 Flat, 1 Material) and dismisses the
 * dialog.
 */
final class SettingsActivity$4 implements f.g {
    final SettingsActivity activity;

    SettingsActivity$4(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(f dialog, int which) {
        AppController.setProgressBarStyle(which);
        dialog.dismiss();
        return true;
    }
}
