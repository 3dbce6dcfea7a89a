/*
 * Runs the video loader's refresher over the media store provider with three clips, two in Movies
 * and one in Camera, and checks what getVideos returns for a bucket id and flag, and how hiding a
 * folder changes the result. In the default view an empty id lists every clip, a bucket id lists
 * that bucket and null lists nothing; in folder view it lists one entry per bucket. Hidden folders
 * are recorded through AppController and looked up again on each call.
 */
package com.music.hdx.videoplayer.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.TestDevice;
import com.music.hdx.videoplayer.entity.FileItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoLoaderTest {
    private VideoLoader loader;

    @Before
    public void setUp() throws Exception {
        TestDevice.holdMediaStore();
        TestDevice.putVideo("Movies", "a.mp4");
        TestDevice.putVideo("Movies", "b.mp4");
        TestDevice.putVideo("Camera", "c.mp4");
        loader = new VideoLoader(RuntimeEnvironment.getApplication());
    }

    private FileItem find(ArrayList<FileItem> items, String name) {
        for (FileItem item : items) {
            // Matches either a file name or a bucket name, so one helper finds both clip rows and
            // folder rows, and fails the test when neither is listed.
            if (name.equals(item.name) || name.equals(item.bucketName)) {
                return item;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void listsAllVideosOneBucketAndLeavesHiddenBucketsOut() {
        ArrayList<FileItem> all = loader.refresher.getVideos("", false);
        assertEquals(3, all.size());
        FileItem camera = find(all, "c.mp4");
        assertEquals("Camera", camera.bucketName);
        assertTrue(camera.folderPath.endsWith("/Camera"));
        // The 2-second test clip must report 160 * 120 and a duration of "2000", i.e.
        // milliseconds.
        assertEquals("160 * 120", camera.resolution);
        assertEquals("2000", camera.duration);
        assertEquals("video/mp4", camera.mimeType);

        ArrayList<FileItem> cameraOnly = loader.refresher.getVideos(camera.bucketId, false);
        assertEquals(1, cameraOnly.size());
        assertEquals("c.mp4", cameraOnly.get(0).name);
        assertTrue(loader.refresher.getVideos(null, false).isEmpty());

        AppController.hideFolder(camera.bucketId);
        // Hiding Camera removes its clip from the all-videos list, leaving the two Movies clips.
        ArrayList<FileItem> shown = loader.refresher.getVideos("", false);
        assertEquals(2, shown.size());
        for (FileItem item : shown) {
            assertEquals("Movies", item.bucketName);
        }
    }

    @Test
    public void folderViewListsBucketsWithTheirHiddenFlag() {
        AppController.setViewType("folder_viewtype");
        FileItem camera = find(loader.refresher.getVideos(null, true), "Camera");
        AppController.hideFolder(camera.bucketId);

        // With true, hidden folders stay in the list, marked hidden; Movies counts its 2 clips and
        // its date must not be in the future.
        ArrayList<FileItem> withHidden = loader.refresher.getVideos(null, true);
        assertEquals(2, withHidden.size());
        assertTrue(find(withHidden, "Camera").hidden);
        assertFalse(find(withHidden, "Movies").hidden);
        assertEquals(2, find(withHidden, "Movies").videoCount);
        assertTrue(find(withHidden, "Movies").date.getTime() <= System.currentTimeMillis());

        // With false, the hidden Camera folder is left out, so only Movies remains.
        ArrayList<FileItem> visible = loader.refresher.getVideos(null, false);
        assertEquals(1, visible.size());
        assertEquals("Movies", visible.get(0).bucketName);
    }
}
