/*
 * Robolectric tests of the video library screen MainActivity and the per-folder SubFolderActivity.
 * They run against videos that TestDevice places in the MediaStore: two in Movies, one in Camera.
 * Screens load their lists on a background AsyncTask, so settle idles the main looper until the
 * swipe-refresh spinner stops, and rows reads texts from the RecyclerView's laid-out children. The
 * tests cover the list, folder and time views, sorting, search, the fields dialog, refresh after
 * files vanish, folder screens, replay, the lock and the exit dialog. Many checks read stored
 * AppController settings and the static videoList fields of MainActivity and DemoPlayer.
 */
package com.music.hdx.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.hdx.videoplayer.Activity.SubFolderActivity;
import com.music.hdx.videoplayer.LockView.LockScreenActivity;
import com.music.hdx.videoplayer.VideoPlayer.DemoPlayer;
import com.music.hdx.videoplayer.entity.FileItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.holdMediaStore();
        // Granted before any screen is built, so each screen loads its list at once instead of
        // asking for access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The files sit under external storage as Movies/a.mp4, Movies/b.mp4 and Camera/c.mp4, the
        // paths that later tests delete.
        TestDevice.putVideo("Movies", "a.mp4");
        TestDevice.putVideo("Movies", "b.mp4");
        TestDevice.putVideo("Camera", "c.mp4");
    }

    /** Runs the screen's list load (an AsyncTask) to its end and lays the list out. */
    public static <T extends Activity> T settle(T activity) throws InterruptedException {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        // At least five rounds of a 5 ms sleep plus an idle give the background task time to start
        // before the spinner is trusted; after that the loop runs while refreshing, capped at 2000
        // rounds, about ten seconds.
        for (int i = 0; i < 2000 && (i < 5 || refresh.isRefreshing()); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final 200 ms of looper time runs delayed posts such as the list layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    /** The texts of the rows' given view (of header rows: their date), in list order. */
    public static ArrayList<String> rows(Activity activity, int textId) {
        RecyclerView list = activity.findViewById(R.id.videoRecyclerView);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Time-view header rows lack the asked view, so their imagesDate text is taken
            // instead; a row having neither view would throw.
            TextView text = list.getChildAt(i).findViewById(textId);
            texts.add((text != null ? text : (TextView) list.getChildAt(i).findViewById(R.id.imagesDate)).getText().toString());
        }
        return texts;
    }

    private MainActivity start() throws InterruptedException {
        return settle(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static void click(Activity activity, int menuId) throws InterruptedException {
        shadowOf(activity).clickMenuItem(menuId);
        settle(activity);
    }

    @Test
    public void listsTheMediaStoreInListFolderAndTimeViews() throws Exception {
        MainActivity activity = start();
        assertEquals(3, rows(activity, R.id.txtVideoName).size());
        assertTrue(rows(activity, R.id.txtVideoName).contains("c.mp4"));
        assertEquals(View.GONE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());

        // Folder view lists one row per bucket: two here, with Movies showing "2 Videos".
        click(activity, R.id.folderView);
        assertEquals("folder_viewtype", AppController.getViewType());
        assertEquals(2, rows(activity, R.id.txtVideoName).size());
        assertTrue(rows(activity, R.id.txtVideoCount).contains("2 Videos"));

        click(activity, R.id.timeView);
        ArrayList<String> timeRows = rows(activity, R.id.txtVideoName);
        // All three videos share one date, so the time view shows one date header plus the three
        // videos, and the header text is the first video's date in that format.
        assertEquals(4, timeRows.size());
        assertEquals(new SimpleDateFormat("EEE, d MMM yyyy").format(MainActivity.videoList.get(0).date), timeRows.get(0));
        ((RecyclerView) activity.findViewById(R.id.videoRecyclerView)).getChildAt(2).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, DemoPlayer.videoList.size());
        assertEquals(DemoPlayer.videoList.get(1).path, play.getStringExtra("videoPath"));
    }

    @Test
    public void noVideosShowsTheEmptyLayoutAndTheLockComesFirst() throws Exception {
        // Deleting the files before start leaves the store empty; with the lock enabled, the lock
        // screen must still be the first activity started.
        for (String name : new String[]{"Movies/a.mp4", "Movies/b.mp4", "Camera/c.mp4"})
            new File(Environment.getExternalStorageDirectory(), name).delete();
        AppController.setLockEnabled(true);
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());
        assertTrue(activity.findViewById(R.id.no_vdo_found_layout).isClickable()); // rows under it get no touches
        assertEquals(LockScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sortsByNameAndFlipsTheOrder() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.sortName);
        // Name sort starts descending, c to a; sortOrder flips it to ascending and also reorders
        // the static videoList.
        assertEquals("[c.mp4, b.mp4, a.mp4]", rows(activity, R.id.txtVideoName).toString());
        click(activity, R.id.sortOrder);
        assertTrue(AppController.isSortAscending());
        assertEquals("[a.mp4, b.mp4, c.mp4]", rows(activity, R.id.txtVideoName).toString());
        assertEquals("a.mp4", MainActivity.videoList.get(0).name);
    }

    @Test
    public void searchFiltersTheRows() throws Exception {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The action view is expanded before its SearchView takes a query; "B" matching b.mp4
        // shows the match ignores case.
        toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("B", false);
        settle(activity);
        assertEquals("[b.mp4]", rows(activity, R.id.txtVideoName).toString());
    }

    @Test
    public void fieldsDialogStoresTheFieldsTheRowsShow() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.fieldMenu);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog offers seven fields; picking indices 0 and 5 and pressing positive stores two
        // fields, and the first row then shows txtSize and hides txtDate.
        assertEquals(7, dialog.getItems().size());
        dialog.setSelectedIndices(new Integer[]{0, 5});
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(activity);
        assertEquals(2, AppController.getVisibleFields().length);
        View row = ((RecyclerView) activity.findViewById(R.id.videoRecyclerView)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtSize).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtDate).getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fieldsPickedBeforeTheListIsSetUpAreStored() throws Exception {
        // Denied permissions mean neither screen loads a list, yet each screen's fields dialog
        // must still store its pick; lengths 1 then 2 show both write the same setting.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity[] screens = {Robolectric.buildActivity(MainActivity.class).setup().get(),
                Robolectric.buildActivity(SubFolderActivity.class).setup().get()};
        for (int i = 0; i < screens.length; i++) {
            shadowOf(screens[i]).clickMenuItem(R.id.fieldMenu);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.setSelectedIndices(i == 0 ? new Integer[]{5} : new Integer[]{0, 5});
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals(i + 1, AppController.getVisibleFields().length);
        }
    }

    @Test
    public void aRefreshThatFindsNoVideosLeavesNoRowsBehind() throws Exception {
        MainActivity activity = start();
        String camera = null;
        // The Camera bucket id is read from the loaded list and passed as the BucketID extra to
        // open that folder's screen.
        for (FileItem video : MainActivity.videoList)
            if (video.name.equals("c.mp4")) camera = video.bucketId;
        SubFolderActivity folder = settle(Robolectric.buildActivity(SubFolderActivity.class,
                new Intent().putExtra("BucketID", camera)).setup().get());
        assertEquals("[c.mp4]", rows(folder, R.id.txtVideoName).toString());
        // After the files are deleted, refreshing both screens must empty both lists, and the
        // folder screen must show its empty layout.
        for (String name : new String[]{"Movies/a.mp4", "Movies/b.mp4", "Camera/c.mp4"})
            new File(Environment.getExternalStorageDirectory(), name).delete();
        click(activity, R.id.menu_refresh);
        click(folder, R.id.menu_refresh);
        assertEquals("[]", rows(activity, R.id.txtVideoName).toString());
        assertEquals("[]", rows(folder, R.id.txtVideoName).toString());
        assertEquals(View.VISIBLE, folder.findViewById(R.id.no_vdo_found_layout).getVisibility());
    }

    @Test
    public void folderTapListsThatBucketAndClosingRestoresViewAndSort() throws Exception {
        // Stored before start, so the screen opens in folder view, whose rows carry the folder
        // name in txtVideoName, which lets indexOf find Camera.
        AppController.setViewType("folder_viewtype");
        MainActivity activity = start();
        RecyclerView folders = activity.findViewById(R.id.videoRecyclerView);
        int camera = rows(activity, R.id.txtVideoName).indexOf("Camera");
        folders.getChildAt(camera).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubFolderActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SubFolderActivity> folder = Robolectric.buildActivity(SubFolderActivity.class, intent).setup();
        settle(folder.get());
        assertEquals("[c.mp4]", rows(folder.get(), R.id.txtVideoName).toString());
        assertEquals("Camera", folder.get().getTitle().toString());
        // Sorting inside the folder stores list_viewtype, but once the folder screen finishes and
        // is destroyed the stored view type and sort are back to folder_viewtype and sort_date.
        click(folder.get(), R.id.sortSize);
        assertEquals("list_viewtype", AppController.getViewType());
        shadowOf(folder.get()).clickMenuItem(android.R.id.home);
        assertTrue(folder.get().isFinishing());
        folder.pause().stop().destroy();
        assertEquals("folder_viewtype", AppController.getViewType());
        assertEquals("sort_date", AppController.getSortType());
    }

    @Test
    public void floatingButtonReplaysTheLastPlayedVideo() throws Exception {
        MainActivity activity = start();
        // With nothing recently played, the button only toasts and starts no activity.
        activity.findViewById(R.id.floating_action_button).performClick();
        assertEquals("No recently played video found", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // After b.mp4's path is recorded, the button starts DemoPlayer with that path, isStream
        // false, and DemoPlayer.videoList set to the very MainActivity.videoList object.
        AppController.addRecentlyPlayed("b.mp4", MainActivity.videoList.get(1).path, 500);
        activity.findViewById(R.id.floating_action_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(MainActivity.videoList.get(1).path, intent.getStringExtra("videoPath"));
        assertFalse(intent.getBooleanExtra("isStream", true));
        assertTrue(DemoPlayer.videoList == MainActivity.videoList);

        // In folder view the replay uses the same path, but DemoPlayer.videoList becomes a
        // one-item list holding just that video.
        click(activity, R.id.folderView);
        activity.findViewById(R.id.floating_action_button).performClick();
        assertEquals(intent.getStringExtra("videoPath"), shadowOf(activity).getNextStartedActivity().getStringExtra("videoPath"));
        assertEquals(1, DemoPlayer.videoList.size());
        assertEquals(intent.getStringExtra("videoPath"), DemoPlayer.videoList.get(0).path);
    }

    @Test
    public void backOpensTheExitDialogWhoseExitClosesTheApp() throws Exception {
        MainActivity activity = start();
        // Back opens the exit dialog: cancel only dismisses it, while exitApp dismisses it and
        // finishes the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog.findViewById(R.id.exitApp).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
