package com.music.hdx.videoplayer.Activity;

import com.music.hdx.videoplayer.properties.FilePropertiesDialog;

/**
 * Properties dialog callback. It clears the adapter selection on dismissal only when built with
 * true.
 */
final class FavoriteActivity$4 implements FilePropertiesDialog.PropertyDialogCallback {
    final FavoriteActivity activity;
    final boolean clearSelection;

    FavoriteActivity$4(FavoriteActivity activity, boolean clearSelection) {
        this.activity = activity;
        this.clearSelection = clearSelection;
    }

    @Override
    public void onDismissed() {
        if (this.clearSelection) this.activity.adapter.clearSelection();
    }
}
