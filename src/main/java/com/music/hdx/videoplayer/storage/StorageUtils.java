package com.music.hdx.videoplayer.storage;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;

import com.music.hdx.videoplayer.AppController;

import java.io.File;
import java.io.IOException;

/**
 * Where a file lies (internal storage or a removable SD card) and whether the app may write there,
 * directly or through the SD card's document tree that the user granted.
 */
public final class StorageUtils {

    /** The root folder of the removable SD card holding the file, or null when it is on none. */
    static String getExtSdCardFolder(File file, Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // the first one is on the primary (internal) storage
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String root = dirs[i].getPath().substring(0, dirs[i].getPath().indexOf("/Android/data"));
                if (file.getPath().startsWith(root)) {
                    return root;
                }
            }
        }
        return null;
    }

    public static boolean isOnExtSdCard(File file, Context context) {
        return getExtSdCardFolder(file, context) != null;
    }

    /** Whether the file can be written directly: an existing one, or a new one can be created. */
    public static boolean isWritable(File file) {
        if (file.exists()) {
            return file.canWrite();
        }
        try {
            return file.createNewFile() && file.delete();
        } catch (IOException e) {
            return false;
        }
    }

    /** Whether the stored document tree lets the app write on the SD card. */
    public static boolean hasSafAccess(File file, Context context) {
        String treeUri = AppController.getTreeUri();
        return treeUri != null && DocumentFile.fromTreeUri(context, Uri.parse(treeUri)).canWrite();
    }

    /** Deletes the file through the stored document tree of its SD card. */
    static boolean deleteThroughTree(File file, Context context) {
        String root = getExtSdCardFolder(file, context);
        String treeUri = AppController.getTreeUri();
        if (root == null || treeUri == null) {
            return false;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        for (String name : file.getPath().substring(root.length()).split("/")) {
            if (document != null && !name.isEmpty()) {
                document = document.findFile(name);
            }
        }
        return document != null && document.delete();
    }
}
