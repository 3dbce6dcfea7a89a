/*
 * Plays a playlist in one ExoPlayer. The list is the static videoList, or a one-item list made
 * from a stream URL, and playback starts at the item whose path came as an extra. The start
 * position comes from the recently played list, depending on the resume setting. The activity is
 * its own player listener. The first READY state builds VideoPlayerControls; later states toggle
 * the buffering view and stop or restart the progress loop. Automatic transitions mark the
 * finished video and record the new one. Positions are saved on pause and before next/previous.
 * onDestroy unregisters the receiver, clears handler callbacks, then stops and releases the
 * player.
 */
package com.music.hdx.videoplayer.VideoPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.entity.FileItem;
import com.music.hdx.videoplayer.entity.NamedTimestamp;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Plays videoList from the entry whose path is the "videoPath" extra, or, with "isStream", that
 * URL alone. The controls are built once the first video is ready, when its duration is known.
 */
public class DemoPlayer extends AppCompatActivity implements Player.Listener {
    /** The playlist; the list screens set it before starting the player. */
    public static ArrayList<FileItem> videoList;
    public PlayerView simpleExoPlayerView;
    public SimpleExoPlayer exoPlayer;
    public boolean isPlaying;
    /**
     * Null until the first STATE_READY. Each use is guarded by a null check, and restartProgress
     * is only reached with controls set.
     */
    private VideoPlayerControls controls;
    /**
     * When true, no stored position is read and recordPosition and onVideoChanged write nothing.
     */
    private boolean isStream;
    /**
     * Registered only when the battery clock setting is on, and null otherwise; onDestroy checks
     * for that.
     */
    private BroadcastReceiver batteryClockReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        simpleExoPlayerView = (PlayerView) findViewById(R.id.player_view);
        exoPlayer = new SimpleExoPlayer.Builder(this).build();
        simpleExoPlayerView.setPlayer(exoPlayer);
        exoPlayer.addListener(this);

        String path = getIntent().getStringExtra("videoPath");
        isStream = getIntent().getBooleanExtra("isStream", false);
        // A stream replaces the shared videoList with its single entry. Any list set before is
        // gone for later players.
        if (isStream) {
            FileItem stream = new FileItem();
            stream.name = path;
            stream.path = path;
            videoList = new ArrayList<>();
            videoList.add(stream);
        }
        ArrayList<MediaItem> items = new ArrayList<>();
        int index = 0;
        // index stays 0 when no path matches. If the list holds a path twice, the last match wins.
        for (int i = 0; i < videoList.size(); i++) {
            String itemPath = videoList.get(i).path;
            // Stream text is parsed as a URI. Local paths become file URIs.
            items.add(MediaItem.fromUri(isStream ? Uri.parse(itemPath)
                    : Uri.fromFile(new File(itemPath))));
            if (itemPath.equals(path)) {
                index = i;
            }
        }

        // Resume playback: 0 Yes, 1 No, 2 Ask at startup.
        long stored = 0;
        // addRecentlyPlayed keeps one entry per path, so at most one entry matches here.
        for (NamedTimestamp played : AppController.getRecentlyPlayed()) {
            if (!isStream && played.path.equals(path)) {
                stored = played.timestamp;
            }
        }
        final long resumeAt = stored;
        int resume = AppController.getResumePlayback();
        // Setting 0 starts at the stored position, e.g. 95000 starts at 1:35. Settings 1 and 2
        // start at 0, and 2 may seek later from the dialog.
        exoPlayer.setMediaItems(items, index, resume == 0 ? resumeAt : 0);
        // Without auto play next the player stops at the end of each video, where the controls
        // close it.
        exoPlayer.setPauseAtEndOfMediaItems(!AppController.isAutoPlayNextEnabled());
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
        isPlaying = true;
        // The dialog appears only when there is something to resume. A stored 0, meaning a new or
        // completed video, shows none.
        if (resume == 2 && resumeAt > 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.resume)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            exoPlayer.seekTo(resumeAt);
                        }
                    })
                    .show();
        }

        if (AppController.isBatteryClockEnabled()) {
            findViewById(R.id.battery_clock_layout).setVisibility(View.VISIBLE);
            final TextView battery = (TextView) findViewById(R.id.txt_battery);
            final TextView clock = (TextView) findViewById(R.id.txt_clock);
            batteryClockReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                        // The level is scaled to a percent, e.g. level 45 with scale 50 gives 90%.
                        // Multiplying before dividing keeps integer division from truncating to 0.
                        battery.setText(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                                / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100) + "%");
                    }
                    // Runs for both the battery and the minute-tick broadcasts, so the clock is
                    // refreshed at least once a minute.
                    clock.setText(DateFormat.getTimeFormat(context).format(new Date()));
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // level right away.
            registerReceiver(batteryClockReceiver, filter);
            // The first TIME_TICK only comes at the next minute, so the clock is filled in now.
            clock.setText(DateFormat.getTimeFormat(this).format(new Date()));
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // The controls need the duration, which is known at READY. They are created once; later
        // READY states go to the other branch.
        if (state == Player.STATE_READY && controls == null) {
            controls = new VideoPlayerControls(this);
            simpleExoPlayerView.setControllerVisibilityListener(controls.visibilityListener);
        } else if (controls != null) {
            controls.bufferingLayout.setVisibility(
                    state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            if (state == Player.STATE_BUFFERING) {
                // While a seek or a stream buffers the duration may be unknown; the progress loop
                // pauses until ready again.
                controls.progressHandler.removeCallbacks(controls.progressUpdater);
            } else if (state == Player.STATE_READY) {
                restartProgress();
            }
        }
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        // Reacts only to automatic advances; the next and previous buttons call onVideoChanged
        // themselves. Moving to item i marks item i - 1 as completed, e.g. reaching 3 resets 2 to
        // position 0.
        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
            int index = exoPlayer.getCurrentMediaItemIndex();
            AppController.onVideoCompleted(videoList.get(index - 1).path);
            onVideoChanged(index, videoList.get(index).path);
        }
    }

    private void restartProgress() {
        // The bar's unit is milliseconds, so its max is the duration in ms. Removing first leaves
        // a single pending update, so repeated READY states do not stack progress loops.
        controls.progressBar.setMax((int) exoPlayer.getDuration());
        controls.progressHandler.removeCallbacks(controls.progressUpdater);
        controls.progressHandler.postDelayed(controls.progressUpdater, 200);
    }

    /** Called by the next / previous buttons before they leave the current video. */
    public void prepareForVideoChange() {
        recordPosition();
    }

    /** Called once the video at index plays, by the next / previous buttons and auto play. */
    public void onVideoChanged(int index, String path) {
        if (!isStream) {
            // Position 0 moves the new video to the end of the recently played list and starts it
            // from the beginning.
            AppController.addRecentlyPlayed(videoList.get(index).name, path, 0);
        }
        if (controls != null) {
            controls.previousButton.setEnabled(index > 0);
            controls.nextButton.setEnabled(index < videoList.size() - 1);
        }
        // When the player is not yet READY, onPlaybackStateChanged restarts the loop once it gets
        // there.
        if (controls != null && exoPlayer.getPlaybackState() == Player.STATE_READY) {
            restartProgress();
        }
    }

    /** Stores where the current video was left; one played to its last second starts over. */
    private void recordPosition() {
        if (isStream || videoList.isEmpty()) {
            return;
        }
        // The player's item index matches videoList because the media items were built from it one
        // to one.
        FileItem item = videoList.get(exoPlayer.getCurrentMediaItemIndex());
        long position = exoPlayer.getCurrentPosition();
        long duration = exoPlayer.getDuration();
        // Compares whole seconds. E.g. 59800 of 59900 ms both give 59, so the video counts as
        // finished and is stored as 0. An unknown duration (TIME_UNSET) keeps the position.
        if (duration != C.TIME_UNSET && position / 1000 >= duration / 1000) {
            position = 0;
        }
        AppController.addRecentlyPlayed(item.name, item.path, position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves whenever the activity pauses, including when the user leaves for another app.
        recordPosition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (batteryClockReceiver != null) {
            unregisterReceiver(batteryClockReceiver);
        }
        // Pending progress and sleep timer callbacks are removed first, so none of them runs after
        // the player is released.
        if (controls != null) {
            controls.progressHandler.removeCallbacks(controls.progressUpdater);
            controls.uiHandler.removeCallbacks(controls.sleepTimerTicker);
        }
        exoPlayer.stop();
        exoPlayer.release();
    }
}
