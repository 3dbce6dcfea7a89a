package com.music.hdx.videoplayer.Activity;

import com.afollestad.materialdialogs.b;
import com.afollestad.materialdialogs.f;

/**
 * Button listener that only dismisses the dialog and stores nothing.
 */
final class SettingsActivity$2 implements f.j {
    final SettingsActivity activity;

    SettingsActivity$2(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(f dialog, b which) {
        dialog.dismiss();
    }
}
