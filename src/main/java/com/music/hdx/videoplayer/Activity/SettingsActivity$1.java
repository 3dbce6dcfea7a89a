package com.music.hdx.videoplayer.Activity;

import com.afollestad.materialdialogs.f;
import com.music.hdx.videoplayer.AppController;

/**
 * Stores the picked position as the resume setting and dismisses the dialog.
 */
final class SettingsActivity$1 implements f.g {
    final SettingsActivity activity;

    SettingsActivity$1(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(f dialog, int which) {
        AppController.setResumePlayback(which);
        dialog.dismiss();
        return true;
    }
}
