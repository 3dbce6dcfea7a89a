/*
 * Robolectric test that hiding a folder on the scan list drops its videos from what VideoLoader
 * returns, and that showing it again brings them back. Each toggleFirstFolder call builds a fresh
 * ExludeListActivity, waits for its two folder rows to bind, taps Show/Hide on the first row
 * (which must be Camera), checks the new label and destroys the activity.
 * AppController.needsRefresh is reset before each toggle, so the asserts prove that the toggle set
 * it.
 */
package com.music.hdx.videoplayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.TestDevice;
import com.music.hdx.videoplayer.entity.FileItem;
import com.music.hdx.videoplayer.listing.VideoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExludeListActivityTest {

    private static ArrayList<String> listedVideos() {
        ArrayList<String> names = new ArrayList<>();
        // A fresh VideoLoader's refresher is queried with an empty string and false. Only the
        // names are kept.
        for (FileItem item : new VideoLoader(RuntimeEnvironment.getApplication()).refresher.getVideos("", false)) {
            names.add(item.name);
        }
        return names;
    }

    /** Opens the scan list, taps the first folder's Show/Hide, checks what it then reads, and leaves. */
    private static void toggleFirstFolder(String expected) throws InterruptedException {
        ActivityController<ExludeListActivity> controller = Robolectric.buildActivity(ExludeListActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.excludeRecyclerView);
        // Waits for the rows to fill: at most 200 rounds of draining the looper and sleeping 10
        // ms, about 2 s of real time.
        for (int i = 0; i < 200 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, list.getChildCount());
        // Camera comes first although Movies was added first, so the order of the rows does not
        // follow insertion order.
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.txtVideoName)).getText().toString());
        list.getChildAt(0).findViewById(R.id.folderStatus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The label names what the next tap will do: after a hide it reads Show, after a show it
        // reads Hide.
        assertEquals(expected, ((TextView) list.getChildAt(0).findViewById(R.id.folderStatus)).getText().toString());
        // The activity is torn down, so the next call builds a new one that reads the hidden list
        // again.
        controller.pause().stop().destroy();
    }

    @Test
    public void hidingAFolderDropsItFromTheLibraryAndShowingBringsItBack() throws Exception {
        TestDevice.holdMediaStore();
        TestDevice.putVideo("Movies", "a.mp4");
        TestDevice.putVideo("Camera", "c.mp4");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppController.needsRefresh = false;

        // The first toggle hides Camera.
        toggleFirstFolder("Show");
        assertTrue(AppController.needsRefresh);
        // Toggling a folder must leave the stored view type at its list value.
        assertEquals("list_viewtype", AppController.getViewType());
        // Camera holds c.mp4, so only a.mp4 is left in the library.
        assertEquals(Arrays.asList("a.mp4"), listedVideos());

        AppController.needsRefresh = false;
        toggleFirstFolder("Hide");
        assertTrue(AppController.needsRefresh);
        // Showing Camera again makes both videos list once more.
        assertEquals(2, listedVideos().size());
    }
}
