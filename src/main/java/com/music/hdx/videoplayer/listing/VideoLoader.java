/*
 * Reads the external video table of the MediaStore into FileItem lists. It builds either one item
 * per video, for all videos or for one bucket, or one item per bucket. refresher picks between
 * these two from AppController's view type. Both loaders leave out buckets in AppController's
 * hidden list, except that the bucket listing keeps them and flags them when includeHidden is
 * true. loadVideos also records how many items it returned in videoCount.
 */
package com.music.hdx.videoplayer.listing;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.entity.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public final class VideoLoader {
    /**
     * Only loadVideos sets this, and only when its query returned a cursor. Otherwise it keeps its
     * earlier value.
     */
    int videoCount = 0;
    /**
     * Chooses the loader from the current view type. In folder view only includeHidden is used;
     * otherwise only bucketId is used.
     */
    public VideoSource refresher = new VideoSource() {
        @Override
        public final ArrayList<FileItem> getVideos(String bucketId, boolean includeHidden) {
            Log.d("LoadFiles", "onRefresh: ");
            // The view type is compared without regard to case.
            if (AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
                return loadBuckets(includeHidden);
            }
            return loadVideos(bucketId);
        }
    };
    private final Context context;
    /**
     * This holds the cursor of the latest loadVideos call. It is closed after reading but the
     * field is not cleared.
     */
    private Cursor cursor;

    public interface VideoSource {
        ArrayList<FileItem> getVideos(String bucketId, boolean includeHidden);
    }

    public VideoLoader(Context context) {
        this.context = context;
    }

    /**
     * A null bucketId queries nothing and returns an empty list. An empty string lists every
     * video, and any other value lists that bucket only. In each case the newest modification time
     * comes first.
     */
    final ArrayList<FileItem> loadVideos(String bucketId) {
        ArrayList<FileItem> list = new ArrayList<>();
        FileItem fileItem;
        // No cursor of an earlier call is read again: a null id or a failed query lists nothing.
        this.cursor = null;
        if (bucketId != null) {
            try {
                if (bucketId.equalsIgnoreCase("")) {
                    this.cursor = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "LOWER(date_modified) DESC");
                } else {
                    this.cursor = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_id = ?", new String[]{bucketId}, "LOWER(date_modified) DESC");
                }
            } catch (Exception e) {
                Log.e("LoadFiles", "Video query failed", e);
            }
        }
        // The hidden list is fetched once per call, not once per row.
        ArrayList<String> filterBuckets = AppController.getHiddenBuckets();
        if (this.cursor != null) {
            if (this.cursor.moveToFirst()) {
                do {
                    String vData = this.cursor.getString(this.cursor.getColumnIndexOrThrow("_data"));
                    String vName = this.cursor.getString(this.cursor.getColumnIndexOrThrow("_display_name"));
                    long vSize = this.cursor.getLong(this.cursor.getColumnIndexOrThrow("_size"));
                    // The date_modified column holds seconds, and Date needs milliseconds.
                    // Example: 1500 becomes 1500000.
                    long vDate_Modify = this.cursor.getLong(this.cursor.getColumnIndexOrThrow("date_modified")) * 1000;
                    // The resolution is kept as text, for example "1920 * 1080".
                    String vResolution = this.cursor.getString(this.cursor.getColumnIndexOrThrow("width")) + " * " + this.cursor.getString(this.cursor.getColumnIndexOrThrow("height"));
                    String mimeType = this.cursor.getString(this.cursor.getColumnIndexOrThrow("mime_type"));
                    String duration = this.cursor.getString(this.cursor.getColumnIndexOrThrow("duration"));
                    String vBucketId = this.cursor.getString(this.cursor.getColumnIndex("bucket_id"));
                    String vBucketName = this.cursor.getString(this.cursor.getColumnIndex("bucket_display_name"));
                    // videos in hidden buckets are left out
                    if (vData != null && !filterBuckets.contains(String.valueOf(vBucketId))) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Video Name : ");
                        sb.append(vName);
                        sb.append(" size : ");
                        sb.append(vSize);
                        sb.append(" modifiedDate : ");
                        sb.append(vDate_Modify);
                        sb.append(" Resolution : ");
                        sb.append(vResolution);
                        sb.append(" Ext : ");
                        sb.append(mimeType);
                        sb.append(" BucketID : ");
                        sb.append(vBucketId);
                        sb.append(" BucketName : ");
                        sb.append(vBucketName);
                        Log.d("LoadFiles", sb.toString());
                        String folderPath = null;
                        try {
                            // The file name from the path replaces the display name, and the
                            // parent becomes the folder path. For "/sdcard/a.mp4" that gives
                            // "a.mp4" and "/sdcard". A path without a parent makes new File(null)
                            // throw, so folderPath falls back to "".
                            File f = new File(vData);
                            vName = f.getName().toString();
                            folderPath = new File(f.getParent()).getPath();
                        } catch (Exception e2) {
                        }
                        fileItem = new FileItem();
                        if (vName == null) {
                            vName = "";
                        }
                        fileItem.name = vName;
                        fileItem.path = vData;
                        fileItem.date = new Date(vDate_Modify);
                        fileItem.size = vSize;
                        fileItem.resolution = vResolution;
                        fileItem.mimeType = mimeType;
                        fileItem.duration = duration;
                        fileItem.bucketId = vBucketId;
                        fileItem.bucketName = vBucketName;
                        if (folderPath == null) {
                            folderPath = "";
                        }
                        fileItem.folderPath = folderPath;
                        list.add(fileItem);
                    }
                } while (this.cursor.moveToNext());
            }
            this.cursor.close();
        }
        // The count is logged and stored only when a cursor was obtained, even if no row survived
        // the filter.
        if (this.cursor != null) {
            this.videoCount = list.size();
            Log.d("LoadFiles", "Video Count : " + this.videoCount);
        }
        return list;
    }

    /**
     * Returns one item per bucket that has a display name. Hidden buckets are included only when
     * includeHidden is true, and are then flagged.
     */
    public final ArrayList<FileItem> loadBuckets(boolean includeHidden) {
        // the selection closes the WHERE clause early so that rows are grouped by bucket
        Cursor query = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"DISTINCT bucket_id", "bucket_display_name", "datetaken", "_data"}, "1) GROUP BY 1,(1", null, "MAX(datetaken) DESC");
        // The query yields one row per bucket, with the bucket holding the newest datetaken first.
        // Its _data column comes from whichever row the database picks for each group.
        ArrayList<FileItem> list = new ArrayList<>();
        // A null or empty result returns an empty list.
        if (query != null && query.getCount() > 0) {
            Log.v("ListingImages", " query count=" + query.getCount());
            ArrayList<String> filterBuckets = AppController.getHiddenBuckets();
            if (query.moveToFirst()) {
                // The column indexes are looked up once, before the loop over rows.
                int bucketColumn = query.getColumnIndex("bucket_display_name");
                int dateColumn = query.getColumnIndex("datetaken");
                int pathColumn = query.getColumnIndex("_data");
                int idColumn = query.getColumnIndex("bucket_id");
                while (true) {
                    String folderNameItem = query.getString(bucketColumn);
                    // datetaken is already in milliseconds.
                    long dateTakenItem = query.getLong(dateColumn);
                    String folderPathItem = query.getString(pathColumn);
                    // The bucket id is read as an int and turned back into a String for both the
                    // hidden check and the stored item.
                    int bucketIdItem = query.getInt(idColumn);
                    // hidden buckets are listed only when asked for
                    if (!filterBuckets.contains(String.valueOf(bucketIdItem)) || includeHidden) {
                        // This is true exactly when the bucket is in the hidden list. It is the
                        // value stored in folderItem.hidden.
                        boolean isHidden = true;
                        if (!filterBuckets.contains(String.valueOf(bucketIdItem))) {
                            isHidden = false;
                        }
                        // A bucket with a null or empty display name is skipped, whether or not it
                        // is hidden.
                        if (folderNameItem != null && folderNameItem.length() > 0) {
                            FileItem folderItem = new FileItem();
                            folderItem.bucketId = String.valueOf(bucketIdItem);
                            folderItem.bucketName = folderNameItem;
                            folderItem.date = new Date(dateTakenItem);
                            String folderPath = null;
                            try {
                                File file = new File(folderPathItem);
                                // The parent folder of the sample file stands for the bucket's
                                // folder. When there is no parent, the fallback below gives "".
                                folderPath = new File(file.getParent()).getPath();
                            } catch (Exception e) {
                            }
                            if (folderPath == null) {
                                folderPath = "";
                            }
                            folderItem.folderPath = folderPath;
                            // Each bucket listed costs one more query to count its videos.
                            folderItem.videoCount = countBucketVideos(String.valueOf(bucketIdItem));
                            folderItem.hidden = isHidden;
                            list.add(folderItem);
                            Log.v("ListingImages", " bucket=" + folderPathItem + "  date_taken=" + dateTakenItem + "  _data=" + folderPathItem + " bucket_id=" + bucketIdItem);
                        }
                    }
                    // The loop stops after the last row, and the cursor is closed afterwards.
                    if (!query.moveToNext()) {
                        break;
                    }
                }
            }
            query.close();
        }
        return list;
    }

    /**
     * Counts all the rows in a bucket, where the sort order has no effect on the count. An empty
     * bucket, a null cursor or any exception during the query gives 0.
     */
    private int countBucketVideos(String bucketId) {
        try {
            Cursor bucketCursor = this.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_id = ?", new String[]{bucketId}, "datetaken DESC");
            int count = bucketCursor.getCount();
            bucketCursor.close();
            if (count > 0) {
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
