/*
 * Robolectric tests of FavoriteActivity: playing, unfavoriting, sharing, properties, deleting, MP3
 * conversion and cutting. favorites() puts videos in Movies, reads them back through VideoLoader,
 * adds the matching rows to AppController's favorites and only then builds the activity. row()
 * forces a measure and layout so RecyclerView children exist. popup() and selection() drive the
 * row menu and the selection menu, and waitFor() drains the looper while background work runs. The
 * conversion, cutting and looping steps start the ffmpeg and ffprobe command-line tools on the
 * host, so those must be on its path.
 */
package com.music.hdx.videoplayer.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.TestDevice;
import com.music.hdx.videoplayer.Utils.AppRating;
import com.music.hdx.videoplayer.VideoPlayer.DemoPlayer;
import com.music.hdx.videoplayer.entity.FileItem;
import com.music.hdx.videoplayer.listing.VideoLoader;

import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private FavoriteActivity activity;

    @Before
    public void setUp() {
        TestDevice.holdMediaStore();
    }

    /** Puts the videos in Movies and adds their library rows to the favorites, in this order. */
    private File[] favorites(String... names) throws Exception {
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = TestDevice.putVideo("Movies", names[i]);
        }
        // Favorites are taken from rows the loader filled, not built by hand, so they carry every
        // field the loader sets. The outer loop runs over names, so favorites are added in
        // argument order.
        ArrayList<FileItem> library = new VideoLoader(RuntimeEnvironment.getApplication()).refresher.getVideos("", false);
        for (String name : names) {
            for (FileItem item : library) {
                if (item.name.equals(name)) AppController.addFavorite(item);
            }
        }
        activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        return files;
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.excludeRecyclerView);
        // No frames are drawn under the test runner, so the list is measured and laid out by hand
        // at exact sizes. Without this step getChildAt would return no bound rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    /** Opens the row's popup menu and taps the entry. */
    private void popup(int position, int itemId) {
        row(position).findViewById(R.id.more_option).performClick();
        // The popup menu shows as a ListView in the latest popup window. The entry is matched by
        // item id, not by position, so a change in menu order does not break the lookup.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, 0);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Long-presses the first row, taps the others, and picks the entry of the selection's menu. */
    private void selection(int itemId, int rows) {
        // A long press starts selection with row 0, and plain clicks then add rows 1 to rows-1.
        // With rows = 2, rows 0 and 1 are selected.
        row(0).performLongClick();
        for (int i = 1; i < rows; i++) row(i).performClick();
        // The action mode's menu entry is invoked directly, with no toolbar click.
        activity.adapter.actionMode.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 3000 rounds of 10 ms looper time plus a 1 ms sleep, that is 30 s of looper time
        // and at least 3 s of real time, before the final assert fails.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listsFavoritesPlaysAndUnfavoritesFromRowAndSelectionUntilEmpty() throws Exception {
        File[] files = favorites("a.mp4", "b.mp4", "c.mp4");
        assertEquals(3, activity.videos.size());
        assertEquals("a.mp4", ((TextView) row(0).findViewById(R.id.txtVideoName)).getText().toString());

        // Tapping row 1 must play files[1] and hand the player the whole list of three favorites.
        row(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(files[1].getPath(), play.getStringExtra("videoPath"));
        assertEquals(3, DemoPlayer.videoList.size());

        // Unfavoriting row 0 removes a.mp4, so b.mp4 moves to the top.
        popup(0, R.id.op_menu_unfavorite);
        assertEquals(2, AppController.getFavorites().size());
        assertEquals("b.mp4", activity.videos.get(0).name);

        // Unfavoriting the two remaining rows through the selection empties the list, which swaps
        // the swipe layout for the empty-state view.
        selection(R.id.menu_unfavorite, 2);
        assertTrue(AppController.getFavorites().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());
    }

    @Test
    public void sharesTheSelectionAsContentUris() throws Exception {
        favorites("a.mp4", "b.mp4", "c.mp4");
        selection(R.id.menu_share, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("video/*", share.getType());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Files are shared as content URIs under the app's provider authority, not as file paths.
        // The URIs come in selection order.
        assertEquals("content://com.music.hdx.videoplayer.provider/external_files/Movies/a.mp4", uris.get(0).toString());
        assertTrue(uris.get(1).toString().endsWith("/Movies/b.mp4"));
        // Sharing must clear the selection.
        assertFalse(activity.videos.get(0).selected);

        // Sharing from the row menu sends only that row's file, still as a list of one with the
        // same type.
        popup(2, R.id.op_menu_share);
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertTrue(((Uri) share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0)).toString().endsWith("/Movies/c.mp4"));
    }

    @Test
    public void aNameWithoutAnExtensionIsShownAndConvertedWhole() throws Exception {
        // With the full-name field left out, names are shown without their extension: a.mp4 shows
        // as a, while holiday, which has no dot, shows whole.
        AppController.setVisibleFields(new Integer[]{0, 1, 3, 4, 5, 6}); // all but the full name
        favorites("a.mp4");
        File holiday = TestDevice.putVideo("Movies", "holiday");
        FileItem video = activity.videos.get(0);
        // The loaded item is reused with a new name and path and added as a second favorite. The
        // list is then reloaded to show it.
        video.name = holiday.getName();
        video.path = holiday.getPath();
        AppController.addFavorite(video);
        activity.reloadFavorites();
        assertEquals("a", ((TextView) row(0).findViewById(R.id.txtVideoName)).getText().toString());
        assertEquals("holiday", ((TextView) row(1).findViewById(R.id.txtVideoName)).getText().toString());

        popup(1, R.id.op_menu_convrtmp3);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // More than 1000 bytes shows that real audio was written, not just an empty file.
        assertTrue(new File(holiday.getParent(), "holiday.mp3").length() > 1000);
    }

    @Test
    public void showsPropertiesOfOneFileAndOfSeveral() throws Exception {
        File[] files = favorites("a.mp4", "b.mp4");
        popup(0, R.id.op_menu_property);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Name: a.mp4", text(dialog, R.id.prop_name));
        assertEquals("Path: " + files[0].getPath(), text(dialog, R.id.prop_path));
        assertEquals("Size: " + AppRating.formatDetail(files[0].length()), text(dialog, R.id.prop_size));
        assertEquals("Date: " + AppRating.formatDetail(new java.util.Date(files[0].lastModified())), text(dialog, R.id.prop_date));
        dialog.dismiss();
        shadowOf(getMainLooper()).idle();
        // Closing the properties dialog must leave the row unselected.
        assertFalse(activity.videos.get(0).selected);

        selection(R.id.menu_property, 2);
        dialog = ShadowDialog.getLatestDialog();
        // For two files the dialog shows their count and summed size, and hides the path row.
        assertEquals("Files: 2", text(dialog, R.id.prop_name));
        assertEquals("Size: " + AppRating.formatDetail(files[0].length() + files[1].length()), text(dialog, R.id.prop_size));
        assertEquals(View.GONE, dialog.findViewById(R.id.prop_path).getVisibility());
    }

    @Test
    public void deletesTheSelectionWithProgressAndReloads() throws Exception {
        File[] files = favorites("a.mp4", "b.mp4");
        selection(R.id.menu_delete, 2);
        // The delete dialog's remove button confirms. The next latest dialog is the progress
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.copy_progressbar)).getProgress());
        // The progress dialog ends full, with the last count of 2 out of 2, before the list
        // reloads empty.
        assertEquals("2/2", text(progress, R.id.total_progress_count));
        assertTrue(activity.videos.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());
        assertEquals("Files are deleted successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertsToMp3BesideTheVideoUnderANewNameEachTime() throws Exception {
        File video = favorites("clip.mp4")[0];
        // Converting the same clip twice must not overwrite: the second output gets a (1) suffix.
        for (String name : new String[]{"clip.mp3", "clip(1).mp3"}) {
            popup(0, R.id.op_menu_convrtmp3);
            Dialog progress = ShadowDialog.getLatestDialog();
            // The progress dialog names the source video.
            assertEquals("clip.mp4", text(progress, R.id.fileName));
            waitFor(() -> !progress.isShowing());
            File mp3 = new File(video.getParent(), name);
            assertTrue(mp3.length() > 1000);
            assertEquals("MP3 saved at " + mp3.getPath(), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cancellingAConversionAtItsStartLeavesNoMp3() throws Exception {
        File video = favorites("long.mp4")[0];
        File looped = new File(video.getParent(), "looped.mp4");
        // 300 runs of the 2 s clip: ten minutes, so the cancel lands while ffmpeg runs
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-stream_loop", "299", "-i", video.getPath(), "-c", "copy", looped.getPath()).start().waitFor());
        // The looped copy replaces the original, so the favorite row still points at the same
        // path.
        assertTrue(looped.renameTo(video));
        // The task starts only once the confirmation shows, so that Yes lands as ffmpeg starts.
        ArrayList<Runnable> task = new ArrayList<>();
        // Tasks are collected instead of run, so the test decides on which thread and when the
        // conversion starts.
        ShadowPausedAsyncTask.overrideExecutor(task::add);
        popup(0, R.id.op_menu_convrtmp3);
        // Cancel on the progress dialog asks for confirmation instead of stopping at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        java.util.concurrent.CountDownLatch running = new java.util.concurrent.CountDownLatch(1);
        // The latch makes sure the background thread has started before Yes is pressed. The
        // conversion then runs on that thread while the main thread confirms.
        new Thread(() -> { running.countDown(); task.get(0).run(); }).start();
        running.await();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Three seconds of real time give any partial output the chance to appear before checking
        // that no MP3 exists.
        Thread.sleep(3000);
        assertFalse(new File(video.getParent(), "long.mp3").exists());
    }

    @Test
    public void cutsTheChosenRangeIntoAShorterFileAndReturns101() throws Exception {
        File video = favorites("a.mp4")[0];
        popup(0, R.id.op_menu_cutvideo);
        ShadowActivity.IntentForResult cut = shadowOf(activity).getNextStartedActivityForResult();
        // Cut starts TrimmerActivity for a result with request code 100, and the trimmer is built
        // from that same intent.
        assertEquals(100, cut.requestCode);
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, cut.intent).setup().get();
        ViewGroup timeLine = trimmer.findViewById(R.id.timeLine);
        ((SeekBar) timeLine.getChildAt(2)).setProgress(1);
        // After the seek bar moves, the fourth child of the time line is clicked, and the trimmer
        // must finish with result code 101.
        timeLine.getChildAt(3).performClick();
        waitFor(trimmer::isFinishing);
        assertEquals(101, shadowOf(trimmer).getResultCode());
        // The started intent wraps another intent whose data path is the cut file, which must sit
        // beside the source.
        Intent open = shadowOf(trimmer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File result = new File(open.getData().getPath());
        assertEquals(video.getParent(), result.getParent());
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", result.getPath()).start();
        double seconds = Double.parseDouble(new java.util.Scanner(probe.getInputStream()).next());
        // The cut must be shorter than the source clip but not empty.
        assertTrue(seconds > 0.5 && seconds < 1.9); // the clip lasts 2 s
    }

    @Test
    public void trimmerToastsAMissingFile() {
        // A path that does not exist must toast instead of crashing the trimmer.
        Intent intent = new Intent().putExtra("EXTRA_VIDEO_PATH", "/sdcard/Movies/gone.mp4").putExtra("EXTRA_VIDEO_DURATION", 2);
        Robolectric.buildActivity(TrimmerActivity.class, intent).setup();
        assertEquals("Can't find a file. Please try again later.", ShadowToast.getTextOfLatestToast());
    }
}
