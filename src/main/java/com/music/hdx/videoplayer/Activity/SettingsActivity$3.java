package com.music.hdx.videoplayer.Activity;

import android.content.DialogInterface;

/**
 * Dismiss listener with no action. Dismissing changes no setting.
 */
final class SettingsActivity$3 implements DialogInterface.OnDismissListener {
    final SettingsActivity activity;

    SettingsActivity$3(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
