package com.music.hdx.videoplayer.entity;

import java.util.Date;

/**
 * One video, one folder (bucket) or, in time view, one date header row. The loader fills the
 * fields it reads from the media store; the lists set selected, and the time view sets isHeader and
 * headerDate. Favorites are stored as these items, less their selection.
 */
public final class FileItem {
    public String name;
    public String path;
    public Date date;
    public long size;
    public String resolution;
    public String mimeType;
    /** Length in milliseconds, as text. */
    public String duration;
    public String bucketId;
    public String bucketName;
    public String folderPath;
    /** Folder items: the number of videos in the bucket. */
    public int videoCount;
    /** Folder items: whether the bucket is on the hidden list. */
    public boolean hidden;
    public transient boolean selected;
    public boolean isHeader;
    public String headerDate;
}
