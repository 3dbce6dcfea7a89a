/*
 * Tests of AppController's stored lists: favourites keyed by path, recently played videos with
 * timestamps, and hidden bucket ids. Each test adds entries through the static API and reads them
 * back to check duplicates, order and removal. The tests expect these lists to start empty, as the
 * first check on recently played shows.
 */
package com.music.hdx.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.music.hdx.videoplayer.entity.FileItem;
import com.music.hdx.videoplayer.entity.NamedTimestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    /**
     * The name is the text after the last '/', e.g. "/sdcard/Movies/a.mp4" gives "a.mp4"; the
     * fixed date and size let the stored copy be compared field by field.
     */
    private static FileItem video(String path) {
        FileItem item = new FileItem();
        item.path = path;
        item.name = path.substring(path.lastIndexOf('/') + 1);
        item.date = new Date(1500000000000L);
        item.size = 1234;
        return item;
    }

    @Test
    public void favoritesAreStoredOncePerPathAndRemovedByPath() {
        FileItem first = video("/sdcard/Movies/a.mp4");
        // Marked selected so the read-back below can show the flag is not kept: the stored copy
        // has selected false.
        first.selected = true;
        AppController.addFavorite(first);
        // A second item with the same path must not be added, which leaves two favourites, with
        // the first one kept at index 0.
        AppController.addFavorite(video("/sdcard/Movies/a.mp4"));
        AppController.addFavorite(video("/sdcard/Movies/b.mp4"));

        ArrayList<FileItem> favorites = AppController.getFavorites();
        assertEquals(2, favorites.size());
        assertEquals("a.mp4", favorites.get(0).name);
        assertEquals(new Date(1500000000000L), favorites.get(0).date);
        assertEquals(false, favorites.get(0).selected);

        AppController.removeFavorite("/sdcard/Movies/a.mp4");
        favorites = AppController.getFavorites();
        assertEquals(1, favorites.size());
        assertEquals("/sdcard/Movies/b.mp4", favorites.get(0).path);
    }

    @Test
    public void recentlyPlayedKeepsTheLatestLastAndCompletionRewindsIt() {
        assertTrue(AppController.getRecentlyPlayed().isEmpty());
        AppController.addRecentlyPlayed("a.mp4", "/sdcard/a.mp4", 1000);
        AppController.addRecentlyPlayed("b.mp4", "/sdcard/b.mp4", 2000);
        // Re-adding a.mp4 moves it to the end with its new timestamp 3000 instead of making a
        // third entry, so b.mp4 drops to index 0.
        AppController.addRecentlyPlayed("a.mp4", "/sdcard/a.mp4", 3000);

        ArrayList<NamedTimestamp> played = AppController.getRecentlyPlayed();
        assertEquals(2, played.size());
        assertEquals("/sdcard/a.mp4", played.get(1).path);
        assertEquals(3000, played.get(1).timestamp);

        // Completion resets a.mp4's timestamp to 0 but keeps its place at index 1, and b.mp4 keeps
        // 2000.
        AppController.onVideoCompleted("/sdcard/a.mp4");
        played = AppController.getRecentlyPlayed();
        assertEquals(0, played.get(1).timestamp);
        assertEquals(2000, played.get(0).timestamp);
    }

    @Test
    public void hiddenBucketsAreHiddenAndShownById() {
        // Bucket ids are strings; showing "12" removes only that id and leaves "34" hidden.
        AppController.hideFolder("12");
        AppController.hideFolder("34");
        AppController.showFolder("12");
        assertEquals(1, AppController.getHiddenBuckets().size());
        assertTrue(AppController.getHiddenBuckets().contains("34"));
    }
}
