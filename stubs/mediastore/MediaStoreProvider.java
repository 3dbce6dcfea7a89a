package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * STAND-IN for the device's media store: the "media" content provider a phone holds, which the app
 * queries for its videos. It is not part of the app; the tests and the start example register it
 * (Robolectric.setupContentProvider(MediaStoreProvider.class, "media")) as a device would hold it.
 * Its rows, in an SQLite table, are the video files on external storage, brought up to date before
 * each query; Debian's ffprobe reads each file's length, width and height.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] VIDEO_TYPES = {"mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska",
            "webm", "video/webm", "avi", "video/x-msvideo", "mov", "video/quicktime"};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " _size INTEGER, date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER,"
                + " mime_type TEXT, duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("video");
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Drops the rows of files that are gone, and adds or renews those of new and changed files. */
    private void scan() {
        Cursor rows = db.rawQuery("SELECT _data FROM video", null);
        while (rows.moveToNext()) {
            if (!new File(rows.getString(0)).exists()) {
                db.delete("video", "_data = ?", new String[]{rows.getString(0)});
            }
        }
        rows.close();
        scan(Environment.getExternalStorageDirectory());
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String mimeType = mimeType(file.getName());
            if (file.isDirectory()) {
                scan(file);
            } else if (mimeType != null && !isCurrent(file)) {
                db.insertWithOnConflict("video", null, describe(file, mimeType), SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    private boolean isCurrent(File file) {
        Cursor row = db.rawQuery("SELECT 1 FROM video WHERE _data = ? AND _size = ? AND date_modified = ?",
                new String[]{file.getPath(), String.valueOf(file.length()), String.valueOf(file.lastModified() / 1000)});
        boolean current = row.getCount() > 0;
        row.close();
        return current;
    }

    private static ContentValues describe(File file, String mimeType) {
        File folder = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("mime_type", mimeType);
        // a device's bucket id: the hash of the folder's path in lower case
        values.put("bucket_id", folder.getPath().toLowerCase(Locale.ROOT).hashCode());
        values.put("bucket_display_name", folder.getName());
        try {
            Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height:format=duration", "-of", "default=noprint_wrappers=1", file.getPath()).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(ffprobe.getInputStream()));
            for (String line; (line = out.readLine()) != null; ) {
                String[] pair = line.split("=", 2);
                if (pair[0].equals("duration") && !pair[1].equals("N/A")) {
                    values.put("duration", Math.round(Double.parseDouble(pair[1]) * 1000));
                } else if (pair[0].equals("width") || pair[0].equals("height")) {
                    values.put(pair[0], Integer.parseInt(pair[1]));
                }
            }
            ffprobe.waitFor();
        } catch (Exception e) {
            // not readable as a video: the row keeps no length and no size in pixels
        }
        return values;
    }

    private static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (int i = 0; i < VIDEO_TYPES.length; i += 2) {
            if (VIDEO_TYPES[i].equals(extension)) {
                return VIDEO_TYPES[i + 1];
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
