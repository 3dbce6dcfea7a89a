package com.music.hdx.videoplayer.storage;

import android.content.Context;
import android.os.AsyncTask;

import com.music.hdx.videoplayer.AppController;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the given paths off the main thread. The listener hears of each file (with the total and
 * how many are done) and then of the end. A file that can't be deleted directly is deleted through
 * the SD card's document tree; a deleted file leaves the favorites.
 */
public final class FileTask extends AsyncTask<Void, Integer, Void> {
    public FileTaskListener listener;
    private final Context context;
    private final ArrayList<String> paths;

    public interface FileTaskListener {
        void onProgress(File file, int totalItem, int count, boolean isCompleted);
    }

    public FileTask(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            if (file.delete() || StorageUtils.deleteThroughTree(file, context)) {
                AppController.removeFavorite(file.getPath());
            }
            publishProgress(i + 1);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... count) {
        if (listener != null) {
            listener.onProgress(new File(paths.get(count[0] - 1)), paths.size(), count[0], false);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) {
            listener.onProgress(null, paths.size(), paths.size(), true);
        }
    }
}
