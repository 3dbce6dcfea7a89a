package com.music.hdx.videoplayer.Activity;

import android.widget.Toast;

import com.music.hdx.videoplayer.dialogs.DeleteDialog;

/**
 * Delete dialog callback. On cancel the selection is cleared only when built with true.
 */
final class FavoriteActivity$5 implements DeleteDialog.DeleteCallback {
    final FavoriteActivity activity;
    final boolean clearSelection;

    FavoriteActivity$5(FavoriteActivity activity, boolean clearSelection) {
        this.activity = activity;
        this.clearSelection = clearSelection;
    }

    @Override
    public void onCancel() {
        if (this.clearSelection) this.activity.adapter.clearSelection();
    }

    /**
     * The list is reloaded from favorites first. Then the selection is cleared if requested, and a
     * toast confirms.
     */
    @Override
    public void onComplete() {
        this.activity.reloadFavorites();
        if (this.activity.adapter.actionMode != null) this.activity.adapter.actionMode.finish();
        if (this.clearSelection) this.activity.adapter.clearSelection();
        Toast.makeText(this.activity.hostActivity, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
    }
}
