package com.music.hdx.videoplayer.storage;

import android.content.Context;

import com.music.hdx.videoplayer.dialogs.DeleteDialog;

/** What the SD-card access prompt needs: the screen that shows it and whom to tell when it closes. */
public final class StorageAccess {
    public final Context context;
    public DeleteDialog.DeleteCallback deleteCallback;

    public StorageAccess(Context context) {
        this.context = context;
    }
}
