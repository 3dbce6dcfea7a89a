/*
 * Drives the video player activity end to end under Robolectric, using real 2-second clips copied
 * to external storage. A helper fills the static DemoPlayer.videoList, another starts the activity
 * on one path and pumps the main looper until ExoPlayer reports ready, and the tests then click
 * the custom controls and check player state, dialogs, stored settings and the recently-played
 * record. Settings such as resume mode, auto-play-next and the battery clock are set on
 * AppController before the activity that reads them is built. The playlist is static, so each test
 * rebuilds it before starting a player.
 */
package com.music.hdx.videoplayer.VideoPlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.Equalizer.EqualizerPanel;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.TestDevice;
import com.music.hdx.videoplayer.entity.FileItem;
import com.music.hdx.videoplayer.entity.NamedTimestamp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DemoPlayerTest {

    /**
     * MediaCodecUtil keeps a static cache of decoder lookups that outlives one test in the same
     * JVM; clearing it after each test stops one test's lookup results from carrying into the
     * next.
     */
    @After
    public void clearCodecCache() {
        MediaCodecUtil.clearDecoderInfoCache();
    }

    /** Puts the named clips on the device as the playlist; returns their paths. */
    private static String[] playlist(String... names) throws Exception {
        // The static list is replaced outright so clips from an earlier test don't linger; each
        // file's path is stored in its FileItem and returned at the same index, so paths[i]
        // matches videoList.get(i).
        DemoPlayer.videoList = new ArrayList<>();
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            File file = TestDevice.putVideo("Movies", names[i]);
            FileItem item = new FileItem();
            item.name = names[i];
            item.path = paths[i] = file.getPath();
            DemoPlayer.videoList.add(item);
        }
        return paths;
    }

    /**
     * Opens the player on one local file (isStream false), runs create, start and resume through
     * setup(), then blocks until ready; the controller is returned so a test can drive the later
     * lifecycle itself.
     */
    private static ActivityController<DemoPlayer> play(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoPlayer.class)
                .putExtra("videoPath", path).putExtra("isStream", false);
        ActivityController<DemoPlayer> controller =
                Robolectric.buildActivity(DemoPlayer.class, intent).setup();
        runUntilReady(controller.get());
        return controller;
    }

    /**
     * Advances the paused main looper in 10 ms steps of virtual time with a 1 ms real sleep
     * between steps, giving the player's own threads time to post back; run(600) is 60 steps, and
     * any ms from 1 to 10 still makes one step.
     */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    private static void runUntilReady(DemoPlayer player) {
        try {
            // Polls at most 500 times at 10 ms of virtual time each (5 s in all), then runs 300 ms
            // more so UI that reacts to the ready state settles; a player that never gets ready
            // fails the final assertion instead of looping forever.
            for (int i = 0; i < 500 && player.exoPlayer.getPlaybackState() != Player.STATE_READY;
                    i++) {
                run(10);
            }
            run(300);
        } catch (InterruptedException e) {
            // Wrapping the interrupt in an AssertionError lets callers skip declaring
            // InterruptedException.
            throw new AssertionError(e);
        }
        assertEquals(Player.STATE_READY, player.exoPlayer.getPlaybackState());
    }

    private static String text(DemoPlayer player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static void click(DemoPlayer player, int id) {
        player.findViewById(id).performClick();
        // Idling the main looper after the click runs whatever the click posted, so the caller
        // sees its effects.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void playsThePlaylistFromTheTappedClip() throws Exception {
        playlist("a.mp4", "b.mp4");
        // Starting at index 1 of a two-clip playlist shows the player opens on the tapped clip,
        // not the first; the 2-second clip's duration label must read "00:02".
        DemoPlayer player = play(DemoPlayer.videoList.get(1).path).get();
        assertEquals(1, player.exoPlayer.getCurrentMediaItemIndex());
        assertEquals("00:02", text(player, R.id.exo_duration_custom));
        SeekBar bar = (SeekBar) player.findViewById(R.id.exo_progress_custom);
        int progress = bar.getProgress();
        // 600 ms of playback must move the seek bar past where it started.
        run(600);
        assertTrue(bar.getProgress() > progress);

        click(player, R.id.exo_prev_custom);
        runUntilReady(player);
        // On clip 0 previous is disabled and next enabled; stepping forward to clip 1, the last,
        // flips both.
        assertEquals(0, player.exoPlayer.getCurrentMediaItemIndex());
        assertFalse(player.findViewById(R.id.exo_prev_custom).isEnabled());
        assertTrue(player.findViewById(R.id.exo_next_custom).isEnabled());
        click(player, R.id.exo_next_custom);
        runUntilReady(player);
        assertEquals(1, player.exoPlayer.getCurrentMediaItemIndex());
        assertTrue(player.findViewById(R.id.exo_prev_custom).isEnabled());
        assertFalse(player.findViewById(R.id.exo_next_custom).isEnabled());
        assertEquals("00:02", text(player, R.id.exo_duration_custom));

        // The first play/pause click pauses and shows a dialog; it is dismissed before the second
        // click, which resumes playback.
        click(player, R.id.exo_play_custom);
        assertFalse(player.isPlaying);
        assertFalse(player.exoPlayer.getPlayWhenReady());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        click(player, R.id.exo_play_custom);
        assertTrue(player.isPlaying);
        assertTrue(player.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void rewindAndForwardStayWithinTheVideo() throws Exception {
        DemoPlayer player = play(playlist("a.mp4")[0]).get();
        // The position is read right after each click with no looper idle: fast-forward must land
        // at the end within 1 ms, and rewind from there must land at exactly 0, so neither step
        // goes past a bound.
        player.findViewById(R.id.exo_ffwd_custom).performClick();
        // the player reports a seek to the very end as one millisecond before it
        assertEquals(player.exoPlayer.getDuration(), player.exoPlayer.getCurrentPosition(), 1);
        player.findViewById(R.id.exo_rew_custom).performClick();
        assertEquals(0, player.exoPlayer.getCurrentPosition());
    }

    @Test
    public void speedDialogStepsAndSetsThePlaybackSpeed() throws Exception {
        DemoPlayer player = play(playlist("a.mp4")[0]).get();
        click(player, R.id.playback_speed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView speed = (TextView) dialog.findViewById(R.id.txt_currentSpeed);
        assertEquals("1.0x", speed.getText().toString());
        View plus = dialog.findViewById(R.id.speed_increment);
        // The increment button must be laid out at least as wide as its own non-zero minimum
        // width.
        assertTrue(plus.getWidth() >= plus.getMinimumWidth() && plus.getMinimumWidth() > 0); // not cut off

        dialog.findViewById(R.id.speed_increment).performClick();
        // One increment from 1.0x gives 1.05x, so a step is 0.05, and the player's speed follows
        // the label.
        assertEquals("1.05x", speed.getText().toString());
        assertEquals(1.05f, player.exoPlayer.getPlaybackParameters().speed, 0.001f);
        dialog.findViewById(R.id.speed_reset).performClick();
        // Twenty 0.05 decrements from 1.0 would reach 0.0, but the speed must stop at 0.2, with
        // the pitch set to the same value.
        for (int i = 0; i < 20; i++) {
            dialog.findViewById(R.id.speed_decrement).performClick();
        }
        assertEquals(0.2f, player.exoPlayer.getPlaybackParameters().speed, 0.001f);
        assertEquals(0.2f, player.exoPlayer.getPlaybackParameters().pitch, 0.001f);
        for (int i = 0; i < 80; i++) {
            dialog.findViewById(R.id.speed_increment).performClick();
        }
        // Eighty increments are then taken from 0.2, and the label must end at 4.05x.
        assertEquals("4.05x", speed.getText().toString());
    }

    @Test
    public void sleepTimerClosesThePlayer() throws Exception {
        DemoPlayer player = play(playlist("a.mp4")[0]).get();
        click(player, R.id.sleep_timer);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the timer list is picked; after 50 s of virtual time the activity is still open
        // and the countdown label starts with "00:0", and 10 s later it must be finishing.
        dialog.getRecyclerView().getChildAt(1).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertFalse(player.isFinishing());
        assertTrue(text(player, R.id.txt_sleep_time).startsWith("00:0"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(player.isFinishing());
        // The private controls field is read reflectively so the test can confirm the timer's
        // ticker is no longer queued on the UI handler once the player closes.
        Field field = DemoPlayer.class.getDeclaredField("controls");
        field.setAccessible(true);
        VideoPlayerControls controls = (VideoPlayerControls) field.get(player);
        assertFalse(controls.uiHandler.hasCallbacks(controls.sleepTimerTicker));
    }

    @Test
    public void resumesPerSettingAndRecordsWhereItWasLeft() throws Exception {
        String path = playlist("a.mp4")[0];
        // A saved position of 1500 ms is recorded for the clip; mode 0 must start at or past it,
        // mode 1 before it, and mode 2 asks first, with the positive button jumping to it.
        AppController.addRecentlyPlayed("a.mp4", path, 1500);

        AppController.setResumePlayback(0);
        DemoPlayer player = play(path).get();
        assertTrue(player.exoPlayer.getCurrentPosition() >= 1500);

        AppController.setResumePlayback(1);
        player = play(path).get();
        assertTrue(player.exoPlayer.getCurrentPosition() < 1500);

        AppController.addRecentlyPlayed("a.mp4", path, 1500);
        AppController.setResumePlayback(2);
        ActivityController<DemoPlayer> controller = play(path);
        player = controller.get();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(player.exoPlayer.getCurrentPosition() >= 1500);

        // The clip is paused and its position noted, then the activity goes through pause, stop
        // and destroy; the recently-played entry at index 0 must hold this path and exactly that
        // position.
        click(player, R.id.exo_play_custom);
        long position = player.exoPlayer.getCurrentPosition();
        controller.pause().stop().destroy();
        NamedTimestamp last = AppController.getRecentlyPlayed().get(0);
        assertEquals(path, last.path);
        assertEquals(position, last.timestamp);
    }

    @Test
    public void endOfVideoPlaysTheNextOnlyWithAutoPlayNext() throws Exception {
        String[] paths = playlist("a.mp4", "b.mp4");
        AppController.setAutoPlayNextEnabled(false);
        DemoPlayer player = play(paths[0]).get();
        // 2500 ms of virtual time runs past the 2-second clip's end: with auto-play-next off the
        // activity finishes still on clip 0.
        run(2500);
        assertTrue(player.isFinishing());
        assertEquals(0, player.exoPlayer.getCurrentMediaItemIndex());

        AppController.setAutoPlayNextEnabled(true);
        player = play(paths[0]).get();
        // With auto-play-next on the player moves to clip 1 instead of finishing, and the last
        // recently-played entry must be clip 1's path.
        run(2500);
        assertFalse(player.isFinishing());
        assertEquals(1, player.exoPlayer.getCurrentMediaItemIndex());
        ArrayList<NamedTimestamp> played = AppController.getRecentlyPlayed();
        assertEquals(paths[1], played.get(played.size() - 1).path);
    }

    @Test
    public void equalizerPanelOpensLockedAndItsButtonClosesIt() throws Exception {
        DemoPlayer player = play(playlist("a.mp4")[0]).get();
        ViewGroup content = (ViewGroup) player.findViewById(android.R.id.content);
        // The equalizer panel must be the last child of the content view and start hidden.
        View panel = content.getChildAt(content.getChildCount() - 1);
        assertTrue(panel instanceof EqualizerPanel);
        assertEquals(View.GONE, panel.getVisibility());

        View bottomControls = player.findViewById(R.id.bottom_playback_controller_root);
        // Opening it hides the bottom playback controls and shows 10 band rows; its close button
        // hides it and brings the controls back.
        click(player, R.id.equalizer_control);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, bottomControls.getVisibility());
        assertEquals(10, ((ViewGroup) panel.findViewById(R.id.equalizer_bands)).getChildCount());
        panel.findViewById(R.id.equalizer_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, bottomControls.getVisibility());
    }

    @Test
    public void batteryAndClockShowWhileTheSettingIsOn() throws Exception {
        String path = playlist("a.mp4")[0];
        DemoPlayer player = play(path).get();
        View batteryClock = player.findViewById(R.id.battery_clock_layout);
        // With the setting off the layout is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, batteryClock.getVisibility());

        AppController.setBatteryClockEnabled(true);
        // The battery broadcast is sticky, so a receiver the new activity registers later still
        // gets level 57 of scale 100, which must read "57%" next to a non-empty clock.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                        .putExtra(BatteryManager.EXTRA_SCALE, 100));
        player = play(path).get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.battery_clock_layout).getVisibility());
        assertEquals("57%", text(player, R.id.txt_battery));
        assertFalse(text(player, R.id.txt_clock).isEmpty());
    }
}
