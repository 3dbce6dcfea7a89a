package com.music.hdx.videoplayer;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.music.hdx.videoplayer.entity.FileItem;
import com.music.hdx.videoplayer.entity.NamedTimestamp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The application. It opens the stored settings in onCreate; every screen then reads and writes
 * them through the static methods below.
 */
public class AppController extends Application {
    public static int screenWidth;
    public static int screenHeight;
    /** Set when the video library must reload the next time it is shown. */
    public static boolean needsRefresh;

    private static SharedPreferences prefs;
    // Dates as fixed text, so stored favorites read back whatever the locale
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // ---- library view ----

    /** "list_viewtype", "folder_viewtype" or "time_viewtype". */
    public static String getViewType() {
        return prefs.getString("view_type", "list_viewtype");
    }

    public static void setViewType(String viewType) {
        prefs.edit().putString("view_type", viewType).apply();
    }

    /** "sort_name", "sort_date" or "sort_size". */
    public static String getSortType() {
        return prefs.getString("sort_type", "sort_date");
    }

    public static void setSortType(String sortType) {
        prefs.edit().putString("sort_type", sortType).apply();
    }

    public static boolean isSortAscending() {
        return prefs.getBoolean("sort_ascending", false);
    }

    public static void setSortAscending(boolean ascending) {
        prefs.edit().putBoolean("sort_ascending", ascending).apply();
    }

    /**
     * Ids of the fields that rows show: 0 thumbnail, 1 length, 2 full name, 3 resolution,
     * 4 location, 5 size, 6 date. All of them until the user picks.
     */
    public static Integer[] getVisibleFields() {
        String json = prefs.getString("visible_fields", null);
        return json == null ? new Integer[]{0, 1, 2, 3, 4, 5, 6} : gson.fromJson(json, Integer[].class);
    }

    public static void setVisibleFields(Integer[] fields) {
        prefs.edit().putString("visible_fields", gson.toJson(fields)).apply();
    }

    // ---- favorites ----

    public static ArrayList<FileItem> getFavorites() {
        return readList("favorites", new TypeToken<ArrayList<FileItem>>() {}.getType());
    }

    /** Adds the video unless a favorite with its path is already stored. */
    public static void addFavorite(FileItem item) {
        ArrayList<FileItem> favorites = getFavorites();
        for (FileItem favorite : favorites) {
            if (favorite.path.equals(item.path)) {
                return;
            }
        }
        favorites.add(item);
        prefs.edit().putString("favorites", gson.toJson(favorites)).apply();
    }

    public static void removeFavorite(String path) {
        ArrayList<FileItem> favorites = getFavorites();
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (favorites.get(i).path.equals(path)) {
                favorites.remove(i);
            }
        }
        prefs.edit().putString("favorites", gson.toJson(favorites)).apply();
    }

    // ---- recently played ----

    /** Oldest first: the last entry is the video played most recently. */
    public static ArrayList<NamedTimestamp> getRecentlyPlayed() {
        return readList("recently_played", new TypeToken<ArrayList<NamedTimestamp>>() {}.getType());
    }

    /** Records the video at the end of the list with the position (ms) it was left at. */
    public static void addRecentlyPlayed(String name, String path, long position) {
        ArrayList<NamedTimestamp> played = getRecentlyPlayed();
        for (int i = played.size() - 1; i >= 0; i--) {
            if (played.get(i).path.equals(path)) {
                played.remove(i);
            }
        }
        NamedTimestamp entry = new NamedTimestamp();
        entry.name = name;
        entry.path = path;
        entry.timestamp = position;
        played.add(entry);
        prefs.edit().putString("recently_played", gson.toJson(played)).apply();
    }

    /** A video played to its end starts from the beginning next time. */
    public static void onVideoCompleted(String path) {
        ArrayList<NamedTimestamp> played = getRecentlyPlayed();
        for (NamedTimestamp entry : played) {
            if (entry.path.equals(path)) {
                entry.timestamp = 0;
            }
        }
        prefs.edit().putString("recently_played", gson.toJson(played)).apply();
    }

    private static <T> ArrayList<T> readList(String key, java.lang.reflect.Type type) {
        String json = prefs.getString(key, null);
        return json == null ? new ArrayList<T>() : gson.<ArrayList<T>>fromJson(json, type);
    }

    // ---- hidden folders (bucket ids) ----

    public static ArrayList<String> getHiddenBuckets() {
        return new ArrayList<>(prefs.getStringSet("hidden_buckets", new HashSet<String>()));
    }

    public static void hideFolder(String bucketId) {
        Set<String> hidden = new HashSet<>(getHiddenBuckets());
        hidden.add(bucketId);
        prefs.edit().putStringSet("hidden_buckets", hidden).apply();
    }

    public static void showFolder(String bucketId) {
        Set<String> hidden = new HashSet<>(getHiddenBuckets());
        hidden.remove(bucketId);
        prefs.edit().putStringSet("hidden_buckets", hidden).apply();
    }

    // ---- storage, entry gate, rating ----

    /** The SD card's document tree the user granted, or null. */
    public static String getTreeUri() {
        return prefs.getString("tree_uri", null);
    }

    public static void setTreeUri(String uri) {
        prefs.edit().putString("tree_uri", uri).apply();
    }

    public static boolean isPolicyAccepted() {
        return prefs.getBoolean("policy_accepted", false);
    }

    public static void setPolicyAccepted(boolean accepted) {
        prefs.edit().putBoolean("policy_accepted", accepted).apply();
    }

    public static boolean isAppRated() {
        return prefs.getBoolean("app_rated", false);
    }

    public static void setAppRated() {
        prefs.edit().putBoolean("app_rated", true).apply();
    }

    // ---- app lock ----

    public static boolean isLockEnabled() {
        return prefs.getBoolean("lock_enabled", false);
    }

    public static void setLockEnabled(boolean enabled) {
        prefs.edit().putBoolean("lock_enabled", enabled).apply();
    }

    public static boolean isPinLockEnabled() {
        return prefs.getBoolean("pin_lock_enabled", false);
    }

    public static void setPinLockEnabled(boolean enabled) {
        prefs.edit().putBoolean("pin_lock_enabled", enabled).apply();
    }

    public static boolean isFingerprintLockEnabled() {
        return prefs.getBoolean("fingerprint_lock_enabled", false);
    }

    public static void setFingerprintLockEnabled(boolean enabled) {
        prefs.edit().putBoolean("fingerprint_lock_enabled", enabled).apply();
    }

    public static String getPassword() {
        return prefs.getString("password", null);
    }

    public static void setPassword(String password) {
        prefs.edit().putString("password", password).apply();
    }

    // ---- player and list settings ----

    /** 0 Yes, 1 No, 2 Ask at startup. */
    public static int getResumePlayback() {
        return prefs.getInt("resume_playback", 0);
    }

    public static void setResumePlayback(int which) {
        prefs.edit().putInt("resume_playback", which).apply();
    }

    /** 0 Flat, 1 Material. */
    public static int getProgressBarStyle() {
        return prefs.getInt("progress_bar_style", 0);
    }

    public static void setProgressBarStyle(int style) {
        prefs.edit().putInt("progress_bar_style", style).apply();
    }

    public static boolean isFloatingButtonEnabled() {
        return prefs.getBoolean("floating_button", true);
    }

    public static void setFloatingButtonEnabled(boolean enabled) {
        prefs.edit().putBoolean("floating_button", enabled).apply();
    }

    /** On: the progress bar sits below the player's buttons. */
    public static boolean isProgressBarPositionEnabled() {
        return prefs.getBoolean("progress_below_buttons", false);
    }

    public static void setProgressBarPositionEnabled(boolean enabled) {
        prefs.edit().putBoolean("progress_below_buttons", enabled).apply();
    }

    public static boolean isBatteryClockEnabled() {
        return prefs.getBoolean("battery_clock", false);
    }

    public static void setBatteryClockEnabled(boolean enabled) {
        prefs.edit().putBoolean("battery_clock", enabled).apply();
    }

    public static boolean isAutoPlayNextEnabled() {
        return prefs.getBoolean("auto_play_next", true);
    }

    public static void setAutoPlayNextEnabled(boolean enabled) {
        prefs.edit().putBoolean("auto_play_next", enabled).apply();
    }

    // ---- more apps: the app lists stored as JSON arrays, empty when none ----

    public static String getPrimaryAdsJson() {
        return prefs.getString("primary_ads_json", "");
    }

    public static String getSecondaryAdsJson() {
        return prefs.getString("secondary_ads_json", "");
    }
}
