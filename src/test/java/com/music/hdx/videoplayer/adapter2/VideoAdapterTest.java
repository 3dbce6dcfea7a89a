/*
 * Checks the multi-select actions of the main video list with three clips copied into one folder
 * and sorted by name ascending, so rows 0, 1 and 2 are a, b and c. Setup installs the media store
 * provider, grants storage permissions and copies the clips before building the main activity and
 * settling it through MainActivityTest.settle. A helper long-presses row 0 to enter selection
 * mode, taps further rows, checks the count and fires one action-mode item; each test then checks
 * favorites, the started intents, or the deleted file and reloaded list.
 */
package com.music.hdx.videoplayer.adapter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.music.hdx.videoplayer.Activity.FavoriteActivity;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.MainActivity;
import com.music.hdx.videoplayer.MainActivityTest;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.TestDevice;
import com.music.hdx.videoplayer.VideoPlayer.DemoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.ArrayList;

/** The selection actions of the library's rows. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestDevice.holdMediaStore();
        // Permissions and clips must be in place before the activity is built, since the list is
        // loaded while it starts up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestDevice.putVideo("Movies", "a.mp4");
        TestDevice.putVideo("Movies", "b.mp4");
        TestDevice.putVideo("Movies", "c.mp4");
        // Name order, ascending, is what pins rows 0 to 2 to a, b and c.
        AppController.setSortType("sort_name");
        AppController.setSortAscending(true);
        activity = MainActivityTest.settle(Robolectric.buildActivity(MainActivity.class).setup().get());
        list = activity.findViewById(R.id.videoRecyclerView);
    }

    /** Long-presses the first row, taps the others given, then picks the action mode's item. */
    private VideoListAdapter select(int menuId, int... alsoTapped) {
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        // For example, select(id, 1, 2) long-presses row 0, taps rows 1 and 2, and expects 3
        // selected before firing the item.
        list.getChildAt(0).performLongClick();
        for (int row : alsoTapped)
            list.getChildAt(row).performClick();
        assertEquals(1 + alsoTapped.length, adapter.selectedCount);
        adapter.actionMode.getMenu().performIdentifierAction(menuId, 0);
        return adapter;
    }

    @Test
    public void addToFavoritesLandsInFavorites() {
        // Rows 0 and 2 mark a and c; afterwards the action mode is gone and the count is back to
        // 0, and a new favorites activity must list exactly a then c.
        VideoListAdapter adapter = select(R.id.menu_favorite, 2);
        assertNull(adapter.actionMode);
        assertEquals(0, adapter.selectedCount);
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(2, favorites.videos.size());
        assertEquals("a.mp4", favorites.videos.get(0).name);
        assertEquals("c.mp4", favorites.videos.get(1).name);
    }

    @Test
    public void playPlaysTheSelectionAndShareSendsItsContentUris() {
        // Playing rows 0 and 1 sets the player's static playlist to two entries and starts the
        // player on the first of them.
        select(R.id.menu_play, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(2, DemoPlayer.videoList.size());
        assertEquals(DemoPlayer.videoList.get(0).path, play.getStringExtra("videoPath"));

        // Sharing all three rows starts a chooser wrapping a share intent with three
        // content-scheme URIs, the third ending in c.mp4.
        select(R.id.menu_share, 1, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertTrue(uris.get(2).getPath().endsWith("c.mp4"));
    }

    @Test
    public void deleteRemovesTheFilesAndReloadsTheList() throws Exception {
        // Row 0's file is kept so the test can check it is gone from disk afterwards.
        File a = new File(MainActivity.videoList.get(0).path);
        select(R.id.menu_delete, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
        // Waits in real time, up to 1000 tries of 5 ms, idling the main looper each round until
        // the static list holds one entry; settle then lets the visible list catch up before only
        // c is expected.
        for (int i = 0; i < 1000 && MainActivity.videoList.size() != 1; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MainActivityTest.settle(activity);
        assertFalse(a.exists());
        assertEquals("[c.mp4]", MainActivityTest.rows(activity, R.id.txtVideoName).toString());
        assertEquals("Files are deleted successfully.", ShadowToast.getTextOfLatestToast());
    }
}
