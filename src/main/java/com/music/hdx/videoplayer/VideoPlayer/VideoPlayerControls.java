/*
 * Binds a DemoPlayer activity's custom playback controls, dialogs and touch gestures to its
 * SimpleExoPlayer, its window and the music audio stream. The constructor looks up and wires the
 * views, starts a 200 ms progress loop on progressHandler and shows the controls, so it needs the
 * activity's player, player view and layout in place first. Taps toggle the controls; horizontal
 * drags pick a seek target, and vertical drags change volume on the right half or brightness on
 * the left. messageHandler carries the auto-hide, the seek applied after a drag and the overlay
 * hide, while uiHandler ticks the sleep timer from state that SleepTimerSelectListener sets.
 */
package com.music.hdx.videoplayer.VideoPlayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.music.hdx.videoplayer.Advertize.AdManager;
import com.music.hdx.videoplayer.Advertize.AdPreloadDialog;
import com.music.hdx.videoplayer.CustomViews.FloatSeekBar;
import com.music.hdx.videoplayer.Equalizer.EqualizerPanel;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.R;

/**
 * All Video Controlling actions are here Screen rotation , lock , volume ,
 * sleeptimer, brightness , seek using Gestures
 */
public final class VideoPlayerControls implements View.OnClickListener {
    /**
     * Fed every event from touch_view's listener; its callbacks go to GestureListener below.
     */
    public GestureDetector gestureDetector;
    /**
     * Highest index of the music stream, read once; volume gestures and VolumeSeekListener scale
     * percentages by it.
     */
    final int maxVolume;
    final AudioManager audioManager;
    final PlayerView playerView;
    public SeekBar progressBar;
    /**
     * Equalizer panel bound to the player's audio session; onClick opens it and its own button
     * closes it.
     */
    protected final EqualizerPanel equalizer;
    Context context;
    /**
     * The same object as context, cast in the constructor; every view lookup, window change and
     * finish goes through it.
     */
    DemoPlayer player;
    /**
     * Width in pixels read once at construction; a drag starting right of its half adjusts volume,
     * left of it brightness.
     */
    private final int screenWidth;
    /**
     * Shared lookup cursor: findView overwrites its view field, so each use starts a new findView
     * chain.
     */
    private final ViewHelper viewHelper;
    /**
     * Captured from player at construction; some paths below read player.exoPlayer instead.
     */
    final SimpleExoPlayer exoPlayer;
    /**
     * Posted on progressHandler; updateProgress reposts it every 200 ms, and pausing or track
     * completion removes it.
     */
    protected final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Created with the no-argument Handler constructor, so it runs sleepTimerTicker on the looper
     * of the thread that built these controls.
     */
    protected Handler uiHandler;
    protected Handler progressHandler;
    protected LinearLayout bufferingLayout;
    protected ImageButton rewindButton;
    protected AppCompatImageView playButton;
    protected ImageButton fastForwardButton;
    protected ImageButton previousButton;
    protected ImageButton nextButton;
    protected AppCompatImageView volumeButton;
    protected ImageView rotateButton;
    protected ImageView lockButton;
    protected LinearLayout bottomControls;
    protected AppCompatImageView sleepTimerButton;
    protected TextView sleepTimeText;
    ImageView fullscreenButton;
    int tapCount = 0;
    private boolean locked = false;
    /**
     * True after showControls and cleared by hideControls only when unlocked; single taps branch
     * on it.
     */
    private boolean controlsVisible;
    /**
     * Milliseconds before the auto-hide message fires after showControls; a value of 0 disables
     * auto-hide.
     */
    private int controlsTimeout = 5000;
    /**
     * Brightness at the start of the current drag; a negative value means no drag is in progress,
     * and endTouchGesture resets it to -1.
     */
    private float initialBrightness = -1;
    /**
     * Stream volume at the start of the current drag, or -1 between drags; vertical moves are
     * applied relative to it.
     */
    private int initialVolume = -1;
    /**
     * Pending seek position in ms from a horizontal drag, or -1 when none; it is applied only
     * after the finger lifts, through message 3.
     */
    private long seekTarget = -1;
    private TextView positionText;
    private TextView durationText;
    /**
     * A VISIBLE controller shows the action bar and clears fullscreen. Any other visibility hides
     * the bar and sets fullscreen.
     */
    PlayerControlView.VisibilityListener visibilityListener = new PlayerControlView
            .VisibilityListener() {


        @Override
        public void onVisibilityChange(int visibility) {
            if (visibility == View.VISIBLE) {
                setActionBarHidden(false);
            } else {
                setActionBarHidden(true);
            }
        }
    };
    /**
     * Uses the main looper so handlers may touch views. what=2 calls hideControls, 3
     * applies seekTarget, and 4 hides the three gesture overlay boxes.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    hideControls();
                    break;
                }
                case 3: {
                    // Resetting to -1 after the seek makes a repeated message 3 do nothing.
                    if (seekTarget >= 0) {
                        player.exoPlayer.seekTo((long) (int) seekTarget);
                        seekTarget = -1;
                    }
                    break;
                }
                case 4: {
                    // Sent 500 ms after a gesture ends, so the overlays stay visible briefly after
                    // the finger lifts.
                    viewHelper.findView(R.id.app_video_volume_box).hide();
                    viewHelper.findView(R.id.app_video_brightness_box).hide();
                    viewHelper.findView(R.id.app_video_fastForward_box).hide();
                    break;
                }
            }
        }
    };
    /**
     * Index of the chosen sleep option: 0 means off, 5 stops when the current media runs out, and
     * other values count sleepCountdown down.
     */
    int sleepTimerMode = 0;
    /**
     * Seconds left for countdown modes, set by SleepTimerSelectListener and decremented once per
     * tick.
     */
    int sleepCountdown = 0;
    protected final Runnable sleepTimerTicker = new Runnable() {
        @Override
        public void run() {
            updateSleepTimer();
        }
    };
    /**
     * Built once in the constructor and shown on every pause; each dismissal loads a new banner
     * into its AdView.
     */
    private Dialog adDialog;
    private AdView adView;
    private final AdPreloadDialog adHelper;

    public VideoPlayerControls(Context context) {
        this.context = context;
        adHelper = new AdPreloadDialog(context);
        // Throws ClassCastException unless the context is a DemoPlayer, so these controls can only
        // be built from that activity.
        this.player = (DemoPlayer) context;
        viewHelper = new ViewHelper(player);
        screenWidth = player.getResources().getDisplayMetrics().widthPixels;
        this.playerView = player.simpleExoPlayerView;
        this.exoPlayer = player.exoPlayer;
        // Must come after exoPlayer is read from player, since the panel is built from its audio
        // session id.
        this.equalizer = new EqualizerPanel(context, exoPlayer.getAudioSessionId());
        // Closing the equalizer panel unlocks, which also shows the controls again through
        // setLocked.
        equalizer.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocked(false);
                equalizer.setExpanded(false);
            }
        });
        audioManager = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureDetector = new GestureDetector(player, new GestureListener());
        viewHelper.findView(R.id.touch_view).view.setOnTouchListener(new View
                .OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumed events stop here; everything else falls through so a lift can end the
                // gesture.
                if (gestureDetector.onTouchEvent(event))
                    return true;

                // 处理手势结束
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // A lift the detector did not consume, such as the end of a drag, applies any
                    // pending seek and schedules the overlay hide.
                    case MotionEvent.ACTION_UP:
                        Log.d("VideoPlayerControls", "onTouch: End");
                        endTouchGesture();
                        break;
                }
                return false;
            }
        });
        bufferingLayout = (LinearLayout) player.findViewById(R.id
                .buffering_progress_layout);

        bottomControls = (LinearLayout) player.findViewById(R.id
                .bottom_playback_controller_root);

        // Both bar layouts are inflated without attaching; only the one chosen below is added to
        // bottomControls.
        View belowButtonView = LayoutInflater.from(this.context).inflate(R
                .layout.progressbelowbutton, bottomControls, false);


        View aboveButtonView = LayoutInflater.from(this.context).inflate(R
                .layout.progressabovebutton, bottomControls, false);

        // The stored preference decides which inflated layout joins the bottom controls.
        if (AppController.isProgressBarPositionEnabled()) {
            bottomControls.addView(belowButtonView);
        } else {
            bottomControls.addView(aboveButtonView);
        }


        playButton = (AppCompatImageView) player.findViewById(R.id.exo_play_custom);
        rewindButton = (ImageButton) player.findViewById(R.id.exo_rew_custom);
        fastForwardButton = (ImageButton) player.findViewById(R.id
                .exo_ffwd_custom);
        nextButton = (ImageButton) player.findViewById(R.id.exo_next_custom);
        previousButton = (ImageButton) player.findViewById(R.id.exo_prev_custom);
        volumeButton = (AppCompatImageView) player.findViewById(R.id.volume_control);
        sleepTimerButton = (AppCompatImageView) player.findViewById(R.id.sleep_timer);
        sleepTimeText = (TextView) player.findViewById(R.id.txt_sleep_time);

        Log.d("VideoPlayerControls", "onTimelineChanged: CurrentPosistion : " +
                exoPlayer.getCurrentMediaItemIndex());


        rotateButton = (ImageView) player.findViewById(R.id.exo_rotate_controller);
        lockButton = (ImageView) player.findViewById(R.id.exo_lock_controller);

        // All these views share onClick below, which branches on the view id.
        playButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        fastForwardButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        sleepTimerButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        player.findViewById(R.id.playback_speed).setOnClickListener(this);
        player.findViewById(R.id.equalizer_control).setOnClickListener(this);

        // Both enabled states are set again by DemoPlayer.onVideoChanged when the video changes.
        // The next and prev handlers recheck bounds on each click.
        if (exoPlayer.getCurrentMediaItemIndex() == 0) {
            previousButton.setEnabled(false);
        } else {
            previousButton.setEnabled(true);
        }
        // Next is disabled only when the current item is the last one in videoList.
        if (player.videoList.size() - 1 == exoPlayer.getCurrentMediaItemIndex()) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }

        positionText = (TextView) player.findViewById(R.id.exo_position_custom);
        durationText = (TextView) player.findViewById(R.id.exo_duration_custom);
        fullscreenButton = (ImageView) player.findViewById(R.id.exo_fullscreen);
        progressBar = (SeekBar) player.findViewById(R.id.exo_progress_custom);

        // Style 0 gets the flat drawable with no thumb; any other style value gets the regular
        // drawable and thumb.
        if (AppController.getProgressBarStyle() == 0) {
            progressBar.setProgressDrawable(player.getResources().getDrawable(R
                    .drawable.custom_flat_progressbar));
            progressBar.setThumb(null);
        } else {
            progressBar.setProgressDrawable(player.getResources().getDrawable(R.drawable.custom_progress));
            progressBar.setThumb(player.getResources().getDrawable(R.drawable
                    .customseekbar_thumb));
        }


        // Max is taken here; DemoPlayer sets it again when another video is ready. Progress is set
        // from the position and seeks pass the progress to seekTo, so both use the same units.
        progressBar.setMax((int) player.exoPlayer.getDuration());
        progressBar.setOnSeekBarChangeListener(new SeekBar
                .OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress calls from updateProgress report fromUser
                // false, so the loop never seeks the player itself.
                if (fromUser) {
                    exoPlayer.seekTo((long) seekBar.getProgress());
                    // Refreshes the time labels at once instead of waiting for the next 200 ms
                    // tick.
                    updateProgress();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        uiHandler = new Handler();
        progressHandler = new Handler();
        // The progress loop starts 200 ms after construction and then keeps itself going.
        progressHandler.postDelayed(progressUpdater, 200);

        // The ad dialog is prepared now so a pause only has to call show.
        adDialog = new Dialog(context);
        adDialog.setCancelable(true);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setContentView(R.layout.ads_dialog);
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        adDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        adView = (AdView) adDialog.findViewById(R.id.adView);
        // Loads the first banner into the dialog before it is ever shown.
        AdManager.loadBannerAd(adView);


        // Each dismissal loads a banner again, so the next pause shows the dialog with a fresh
        // load.
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                if (adHelper != null && adView != null) {
                    AdManager.loadBannerAd(adView);
                }

            }


        });


        // Starts with the controls shown, which also arms the 5000 ms auto-hide.
        showControls();

    }


    /**
     * Refreshes labels and bar, then schedules itself again. An exception before the repost ends
     * the loop. The finished check compares formatted strings, so it triggers within the last
     * displayed second; a duration of 0 or less (not known yet) never counts as finished.
     */
    public final void updateProgress() {
        try {


            // A null player gives 0 for both, which formatTime shows as 00:00.
            long duration = exoPlayer == null ? 0 : exoPlayer.getDuration();
            long position = exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
            String totalDurations = formatTime(duration);
            String currentDurations = formatTime(position);


            positionText.setText(currentDurations);
            durationText.setText(totalDurations);

            // Progress uses the same millisecond position as the bar's max, which is set from the
            // duration.
            progressBar.setProgress((int) exoPlayer.getCurrentPosition());


            // The repost comes before the completion check, which removes it again when the track
            // is done and so ends the loop.
            progressHandler.postDelayed(progressUpdater, 200);

            // Example: duration 125400 ms and position 125000 ms both format as 02:05, so
            // completion is handled even though 400 ms remain.
            if (duration > 0 && totalDurations.equalsIgnoreCase(currentDurations)) {

                progressHandler.removeCallbacks(progressUpdater);
                try {

                    Log.d("VideoPlayerControls", "updateProgressBar: CompletedTrack.");
                    // Reports the path of the current list item as completed; null or empty paths
                    // are skipped.
                    if (player.videoList != null && player.videoList.size() > 0) {
                        // The index comes from the player; an out-of-range value throws and the
                        // inner catch swallows it.
                        String videoUrl = player.videoList.get(exoPlayer.getCurrentMediaItemIndex()).path;
                        if (videoUrl != null && !videoUrl.equalsIgnoreCase("")) {
                            AppController.onVideoCompleted(videoUrl);
                        }
                    }


                } catch (Exception e) {
                }


                // With auto-play off the activity is finished; with it on nothing further happens
                // here.
                if (!AppController.isAutoPlayNextEnabled()) {
                    player.finish();
                }
            }


        } catch (Exception e) {

        }
    }


    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.exo_play_custom:
                // The play state comes from the activity's isPlaying flag, not from ExoPlayer; the
                // button icon and progress loop follow it.
                if (player.isPlaying) {
                    player.isPlaying = false;
                    exoPlayer.setPlayWhenReady(false);
                    playButton.setImageResource(R.drawable
                            .ic_play_video);
                    // Pausing stops the progress loop and shows the ad dialog built in the
                    // constructor.
                    progressHandler.removeCallbacks(progressUpdater);

                    adDialog.show();

                } else {
                    player.isPlaying = true;
                    exoPlayer.setPlayWhenReady(true);
                    playButton.setImageResource(R.drawable
                            .exo_controls_pause);
                    // Resuming restarts the progress loop after 200 ms.
                    progressHandler.postDelayed(progressUpdater, 200);
                }
                break;

            case R.id.exo_rew_custom:
                // Rewinds 10 s, floored at 0: from 25000 ms it seeks to 15000, from 7000 ms to 0.
                long pos = 0;
                if (exoPlayer != null) {
                    if (exoPlayer.getCurrentPosition() >= 10000L) {

                        pos = exoPlayer.getCurrentPosition() - 10000L;
                    }
                }
                player.exoPlayer.seekTo((long) (int) pos);
                break;

            case R.id.exo_ffwd_custom:
                long forwardPosition = 0;
                if (exoPlayer != null) {
                    // Forward 10 s, clamped to the duration: with 60000 and position 55000 the
                    // target is 60000.
                    if (exoPlayer.getCurrentPosition() + 10000L <= exoPlayer.getDuration()) {
                        forwardPosition = exoPlayer.getCurrentPosition() + 10000L;
                    } else {
                        forwardPosition = exoPlayer.getDuration();
                    }
                }
                player.exoPlayer.seekTo((long) (int) forwardPosition);
                break;

            case R.id.exo_next_custom:
                try {
                    // prepareForVideoChange runs before the bounds check, so it is called even
                    // when there is no next item.
                    player.prepareForVideoChange();
                    int currentWindowIndex = exoPlayer.getCurrentMediaItemIndex();
                    int nextWindowIndex = currentWindowIndex + 1;
                    // Seeks to the start of the next media item and passes its index and path to
                    // onVideoChanged; any exception is swallowed by the catch below.
                    if (nextWindowIndex < player.videoList.size()) {
                        exoPlayer.seekTo(nextWindowIndex, 0L);
                        String videoUrl = player.videoList.get(nextWindowIndex).path;

                        // A null or empty path leaves the seek done but skips onVideoChanged.
                        if (videoUrl != null && !videoUrl.equalsIgnoreCase("")) {
                            player.onVideoChanged(nextWindowIndex, videoUrl);
                        }
                    } else {
                        Toast.makeText(context, "No more next Videos", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
                break;

            case R.id.exo_prev_custom:
                // Mirrors next one item back, with prepareForVideoChange again called before the
                // bounds check.
                player.prepareForVideoChange();
                int currentWindowIndex = exoPlayer.getCurrentMediaItemIndex();
                int prevWindowIndex = currentWindowIndex - 1;

                if (prevWindowIndex >= 0) {
                    exoPlayer.seekTo(prevWindowIndex, 0L);
                    String videoUrl = player.videoList.get(prevWindowIndex).path;

                    if (videoUrl != null && !videoUrl.equalsIgnoreCase("")) {

                        player.onVideoChanged(prevWindowIndex, videoUrl);
                    }
                } else {
                    Toast.makeText(context, "No more prev Videos",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;


            case R.id.volume_control:


                try {
                    // Analytics failures are ignored so the dialog still opens.
                    Answers.getInstance().logCustom(new CustomEvent("Volume Dialog"));
                } catch (Exception e) {
                }


                // A new volume dialog is built on every click and dismissed through its close
                // view.
                final Dialog dialogVolume = new Dialog(context);
                dialogVolume.setCancelable(true);
                dialogVolume.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogVolume.setContentView(R.layout.volumecontrol_layout);
                dialogVolume.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                        .TRANSPARENT));
                dialogVolume.getWindow().getAttributes().windowAnimations = R.style
                        .confirmDeleteAnimation;
                dialogVolume.getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_STATE_HIDDEN);

                ImageView close = (ImageView) dialogVolume.findViewById(R.id
                        .volumeControl_close);


                TextView currentVolume = (TextView) dialogVolume.findViewById(R.id
                        .txt_currentVolume);
                SeekBar volume = (SeekBar) dialogVolume.findViewById(R.id.playbackspeed_progress);


                volume.setMax(100);
                // Converts the stream index to a percent: index 7 of 15 gives 700 / 15 = 46. This
                // runs before the listener is attached, so opening the dialog does not change the
                // volume.
                volume.setProgress(audioManager.getStreamVolume(AudioManager
                        .STREAM_MUSIC) * 100 / maxVolume);
                currentVolume.setText(volume.getProgress() + "%");

                volume.setOnSeekBarChangeListener(new VolumeSeekListener(this,
                        currentVolume));


                close.setOnClickListener(new DismissDialogListener(this, dialogVolume));
                // A failure to show is logged instead of thrown.
                try {
                    dialogVolume.show();
                } catch (Exception e) {
                    Log.d("VideoPlayerControls", "VolumeControlDialog: ");
                    e.printStackTrace();
                }


                break;

            case R.id.playback_speed:
                // Like the volume dialog, a new speed dialog is built on each click.
                final Dialog dialogSpeed = new Dialog(context);
                dialogSpeed.setCancelable(true);
                dialogSpeed.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogSpeed.setContentView(R.layout.playbackspeed_layout);
                dialogSpeed.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                        .TRANSPARENT));
                dialogSpeed.getWindow().getAttributes().windowAnimations = R.style
                        .confirmDeleteAnimation;

                TextView currentSpeed = (TextView) dialogSpeed.findViewById(R.id.txt_currentSpeed);
                FloatSeekBar speed = (FloatSeekBar) dialogSpeed.findViewById(R.id
                        .playbackspeed_progress);
                // Starts the bar at the player's current speed; the listener is attached
                // afterwards, so this value is not reapplied.
                speed.setValue(exoPlayer.getPlaybackParameters().speed);
                currentSpeed.setText(speed.getValue() + "x");

                speed.setOnSeekBarChangeListener(new PlaybackSpeedListener(this, currentSpeed,
                        speed));
                // Increment, decrement and reset only move the bar; PlaybackSpeedListener applies
                // the result to the player.
                dialogSpeed.findViewById(R.id.speed_increment).setOnClickListener(
                        new SpeedIncrementListener(this, speed));
                dialogSpeed.findViewById(R.id.speed_decrement).setOnClickListener(
                        new SpeedDecrementListener(this, speed));
                dialogSpeed.findViewById(R.id.speed_reset).setOnClickListener(
                        new SpeedResetListener(this, speed));
                dialogSpeed.findViewById(R.id.speedControl_close).setOnClickListener(
                        new DismissDialogListener(this, dialogSpeed));
                dialogSpeed.show();
                break;

            case R.id.equalizer_control:
                // Opens the panel the way its own button closes it.
                setLocked(true);
                equalizer.setExpanded(true);
                break;

            case R.id.exo_rotate_controller:
                // Any orientation other than portrait, including undefined, requests portrait;
                // portrait requests landscape.
                if (player.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    player.setRequestedOrientation(ActivityInfo
                            .SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    player.setRequestedOrientation(ActivityInfo
                            .SCREEN_ORIENTATION_PORTRAIT);
                }
                break;


            case R.id.sleep_timer:


                try {
                    Answers.getInstance().logCustom(new CustomEvent("SleepTimer Dialog"));
                } catch (Exception e) {
                }


                // The same array fills the list and is handed to the selection listener, which
                // indexes it by position.
                String[] numbers = player.getResources().getStringArray(R.array
                        .sleeptimerlist);

                MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(context);
                materialDialog.negativeText(android.R.string.cancel);
                materialDialog.title(R.string.sleep_timer)
                        .items(numbers)
                        .itemsCallback(new SleepTimerSelectListener(this, numbers));
                materialDialog.show();
                materialDialog.onNegative(new SleepTimerDismissListener(this));


                break;

            case R.id.exo_lock_controller:
                // Flips the lock; the steps below match setLocked with the new value.
                locked ^= true;
                //if false then show.
                lockButton.setImageResource(locked ? R.drawable.lock
                        : R.drawable.unlock);
                if (locked) {
                    this.hideControls();
                } else {
                    this.showControls();
                }
                break;
        }

    }

    /**
     * Used by the equalizer: opening it locks and hides the controls, and its own button unlocks
     * and shows them.
     */
    public final void setLocked(boolean locked) {
        this.locked = locked;
        this.lockButton.setImageResource(locked ? R.drawable.lock
                : R.drawable.unlock);
        if (locked) {
            this.hideControls();
        } else {
            this.showControls();
        }
    }

    /**
     * -------------------------------------------------------------------------
     * Auto-hide & Show
     * -------------------------------------------------------------------------
     */

    private void showControls() {

        // Locked: bottom bar and rotate button stay gone and touch_view is not clickable; the
        // action bar, fullscreen and custom_control_root are left as they are.
        if (locked) {
            viewHelper.findView(R.id.touch_view).view.setClickable(false);
            this.bottomControls.setVisibility(View.GONE);
            this.rotateButton.setVisibility(View.GONE);
        } else {
            // Unlocked: shows the action bar and leaves fullscreen, then shows every control
            // group.
            setActionBarHidden(false);
            viewHelper.findView(R.id.touch_view).view.setClickable(true);
            this.bottomControls.setVisibility(View.VISIBLE);
            this.rotateButton.setVisibility(View.VISIBLE);
            viewHelper.findView(R.id.custom_control_root).show();
            // Removing the pending message 2 first restarts the countdown on each show instead of
            // stacking hides.
            if (controlsTimeout != 0) {
                this.messageHandler.removeMessages(2);
                this.messageHandler.sendMessageDelayed(this.messageHandler
                        .obtainMessage(2), controlsTimeout);
            }
        }

        // Set even when locked, so the next tap goes to hideControls.
        this.controlsVisible = true;
    }

    /**
     * When unlocked it hides custom_control_root and marks the controls not visible. It also
     * turns fullscreen on through setActionBarHidden(true).
     */
    protected final void hideControls() {

        // Fullscreen and the hidden action bar apply whether or not the controls are locked.
        setActionBarHidden(true);

        // The locked branch matches showControls and leaves controlsVisible unchanged.
        if (locked) {
            viewHelper.findView(R.id.touch_view).view.setClickable(false);
            this.bottomControls.setVisibility(View.GONE);
            this.rotateButton.setVisibility(View.GONE);
        } else {
            viewHelper.findView(R.id.touch_view).view.setClickable(true);
            this.bottomControls.setVisibility(View.VISIBLE);
            this.rotateButton.setVisibility(View.VISIBLE);
            viewHelper.findView(R.id.custom_control_root).hide();
            this.controlsVisible = false;

        }
    }


    /**
     * The support action bar is toggled only when player is an AppCompatActivity. Fullscreen
     * follows hidden in every case.
     */
    private void setActionBarHidden(boolean hidden) {


        if (player instanceof AppCompatActivity) {

            android.support.v7.app.ActionBar supportActionbar = player.getSupportActionBar();
            if (supportActionbar != null) {
                if (hidden) {
                    supportActionbar.hide();
                } else {
                    supportActionbar.show();
                }
            }
        }

        setFullscreen(hidden);
    }

    private void setFullscreen(boolean on) {
        if (player != null) {
            // FLAG_FULLSCREEN is changed on the attributes and written back; FLAG_LAYOUT_NO_LIMITS
            // is toggled with it so the layout can extend past the screen decorations.
            WindowManager.LayoutParams winParams = player.getWindow().getAttributes();
            if (on) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                player.getWindow().setAttributes(winParams);

                player.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                player.getWindow().setAttributes(winParams);

                player.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * Formats milliseconds as MM:SS, or HH:MM:SS from one hour up: 65000 gives 01:05, 3725000
     * gives 01:02:05, and 0 or any negative value gives 00:00. Sub-second remainders are dropped.
     */
    private static String formatTime(final long time) {

        if (time > 0) {
            try {


                int seconds = (int) (time / 1000);
                int secondsDisplay = seconds % 60;
                int minutes = seconds / 60 % 60;
                int hours = seconds / 60 / 60;


                if (hours > 0) {
                    return String.format("%02d:%02d:%02d", hours, minutes, secondsDisplay);

                } else {
                    return String.format("%02d:%02d", minutes, secondsDisplay);
                }


            } catch (Exception e) {
                return "00:00";
            }

        } else {
            return "00:00";
        }
    }


    /**
     * -------------------------------------------------------------------------
     * sleep timer
     * -------------------------------------------------------------------------
     */
    protected final void updateSleepTimer() {
        // Mode 0 hides the label and stops ticking without reposting.
        if (sleepTimerMode == 0) {
            sleepTimeText.setVisibility(View.GONE);
            uiHandler.removeCallbacks(sleepTimerTicker);
            return;
        } else if (sleepTimerMode == 5) {

            // Mode 5 counts down the media's remaining time instead of sleepCountdown.
            long totalDuration = 0;
            long currentDuration = 0;

            totalDuration = exoPlayer == null ? 0 : exoPlayer.getDuration();
            currentDuration = exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();


            String sleepDurations = formatTime(totalDuration - currentDuration);
            sleepTimeText.setText(sleepDurations + "");

            String totalDurations = formatTime(totalDuration);
            String currentDurations = formatTime(currentDuration);

            // Under one second left formats as 00:00 and finishes the activity: 600000 - 599500 =
            // 500 ms gives 00:00. This branch does not return, so the ticker stops only if the
            // check below also matches.
            if (sleepDurations.equalsIgnoreCase("00:00")) {
                if (player != null) {
                    player.finish();
                }
            }


            // Equal formatted duration and position mean the media has ended; the progress loop
            // and the ticker are both stopped.
            if (totalDurations.equalsIgnoreCase(currentDurations)) {
                if (player != null) {
                    player.finish();
                }
                progressHandler.removeCallbacks(progressUpdater);
                uiHandler.removeCallbacks(sleepTimerTicker);
                return;
            }
        } else {

            // Decrements before display: a fresh count of 58 first shows 00:57. Reaching 0 or
            // below finishes the activity and stops both loops.
            sleepCountdown--;
            sleepTimeText.setText(formatTime(sleepCountdown * 1000));

            if (sleepCountdown <= 0) {
                if (player != null) {
                    player.finish();
                }
                progressHandler.removeCallbacks(progressUpdater);
                uiHandler.removeCallbacks(sleepTimerTicker);
                return;
            }
        }
        // Every path that keeps the timer running reposts here, one tick per second.
        uiHandler.postDelayed(sleepTimerTicker, 1000);
    }


    /**
     * -------------------------------------------------------------------------
     * Gesture handling
     * -------------------------------------------------------------------------
     */
    private void endTouchGesture() {
        // Clears the drag baselines so the next drag reads volume and brightness afresh.
        initialVolume = -1;
        initialBrightness = -1;

        // A pending seek is applied at once; removing any earlier message 3 first keeps it to a
        // single seek.
        if (seekTarget >= 0) {
            messageHandler.removeMessages(3);
            messageHandler.sendEmptyMessage(3);
        }

        // Overlays hide 500 ms after the last lift; a newer lift replaces the older pending hide.
        messageHandler.removeMessages(4);
        messageHandler.sendEmptyMessageDelayed(4, 500);
    }


    /**
     * xScrollRate is the drag since the gesture began as a fraction of the player view width,
     * positive to the right, and the target is rebuilt from the current position on each call.
     */
    private void seekGesture(float xScrollRate) {
        long curPosition = playerView.getPlayer().getCurrentPosition();
        seekTarget = curPosition;
        long duration = playerView.getPlayer().getDuration();

        final long timeBar = 100000;
        // The span is the smaller of 100000 ms and the remaining time, in both directions: at
        // 30000 of 600000 ms, half a width right gives +50000 and a target of 80000; at 590000 the
        // same drag gives only +5000.
        long time = (long) (Math.min(timeBar, duration - curPosition) * xScrollRate);
        seekTarget += time;
        if (seekTarget > duration) {
            seekTarget = duration;
        } else if (seekTarget <= 0) {
            // Clamped to 0; time is then set to the full rewind so the label matches the target.
            seekTarget = 0;
            time = -curPosition;
        }
        // The cast applies to time before dividing, so whole seconds truncate toward zero: -1500
        // shows -1, and moves under a second show nothing.
        int showTime = (int) time / 1000;

        if (showTime != 0) {
            viewHelper.findView(R.id.app_video_fastForward_box).show();
            String text = showTime > 0 ? ("+" + showTime) : "" + showTime;
            viewHelper.findView(R.id.app_video_fastForward).setText(text + "s");
            viewHelper.findView(R.id.app_video_fastForward_target).setText(
                    formatTime(seekTarget) + "/");
            viewHelper.findView(R.id.app_video_fastForward_all).setText(formatTime(duration));
        }
        // Hides the PlayerView's own controller while the drag overlay is up.
        playerView.hideController();
    }


    private void volumeGesture(float percent) {
        try {
            // The baseline is read once per drag; a negative reading is treated as 0.
            if (initialVolume == -1) {
                //获得当前音量
                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (initialVolume < 0)
                    initialVolume = 0;
            }
            // Each vertical move also hides the custom controls.
            hideControls();
            //不能超出0～maxVolume
            int index = (int) (percent * maxVolume) + initialVolume;
            // Clamps the index to 0 through maxVolume; percent is the upward drag as a fraction of
            // view height, so with maxVolume 15, baseline 5 and 0.4 up the index is 6 + 5 = 11.
            if (index > maxVolume) {
                index = maxVolume;
            } else if (index < 0) {
                index = 0;
            }

            //调节音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

            //显示音量百分比
            double i = (double) index / maxVolume;
            // Shows the clamped index as a percent: 11 of 15 gives 73; exactly 0 shows off with
            // the muted icon.
            int volumePercent = (int) (i * 1.0 * 100);

            String text = volumePercent + "%";
            if (volumePercent == 0) {
                text = "off";
            }
            ViewHelper imageView = viewHelper.findView(R.id.app_video_volume_icon);
            int iconRes = volumePercent == 0 ? R.drawable.ic_volume_off_white_36dp : R.drawable.ic_volume_up_white_36dp;
            if (imageView.view instanceof ImageView) {
                ((ImageView) imageView.view).setImageResource(iconRes);
            }
            // Hides the brightness box so only the volume overlay is visible.
            viewHelper.findView(R.id.app_video_brightness_box).hide();
            viewHelper.findView(R.id.app_video_volume_box).show();
            viewHelper.findView(R.id.app_video_volume).setText(text).show();

            playerView.hideController();
        } catch (Exception e) {
            //ignore
        }
    }

    private void brightnessGesture(float value) {
        // Only the first move of a drag reads the window's brightness; 0 or negative readings,
        // such as the no-override value -1, start from 0.5.
        if (initialBrightness < 0) {
            //亮度范围是 0～1 、
            initialBrightness = player.getWindow().getAttributes().screenBrightness;
            if (initialBrightness <= 0.0f) {
                initialBrightness = 0.5f;
            } else if (initialBrightness < 0.01f) {
                initialBrightness = 0.01f;
            }
        }
        viewHelper.findView(R.id.app_video_brightness_box).show();
        WindowManager.LayoutParams lpa = player.getWindow().getAttributes();


        // value is the upward drag as a fraction of view height added to the baseline: 0.5 plus
        // 0.3 gives 0.8, shown as 80%; results are kept within 0.01 and 1.0.
        lpa.screenBrightness = initialBrightness + value;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        viewHelper.findView(R.id.app_video_brightness).setText((int) (lpa.screenBrightness * 100) + "%");
        // Writing the attributes back is what changes this window's brightness.
        player.getWindow().setAttributes(lpa);
        playerView.hideController();
    }


    /**
     * Chains actions on one view found in the activity; show, hide and setText do nothing when
     * findView found no view, and setText skips views that are not TextViews.
     */
    final class ViewHelper {
        private final Activity activity;
        View view;

        public ViewHelper(Activity activity) {
            this.activity = activity;
        }

        public ViewHelper findView(int id) {
            // Overwrites view on each lookup, so the helper always acts on the latest id looked
            // up.
            this.view = activity.findViewById(id);
            return this;
        }

        public ViewHelper show() {
            if (view != null)
                view.setVisibility(View.VISIBLE);
            return this;
        }

        public ViewHelper hide() {
            if (view != null)
                view.setVisibility(View.GONE);
            return this;
        }

        public ViewHelper setText(CharSequence text) {
            if (view != null && view instanceof TextView)
                ((TextView) view).setText(text);
            return this;
        }

    }

    /**
     * Turns detector callbacks into control toggles and seek, volume or brightness gestures, using
     * state kept per drag.
     */
    public final class GestureListener extends GestureDetector
            .SimpleOnGestureListener {

        /**
         * Set on each down so the first scroll of a drag fixes its direction and side.
         */
        private boolean scrollStart = false;

        private boolean horizontalScroll = false;
        private boolean touchOnRight = false;


        @Override
        public boolean onDown(MotionEvent e) {
            scrollStart = true;
            return super.onDown(e);
        }

        /**
         * @param distanceX 上一次和本次onScroll的x距离
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float deltaX = e1.getX() - e2.getX();
            float deltaY = e1.getY() - e2.getY();
            if (scrollStart) {
                // The first scroll event picks the axis from its own step sizes, with ties going
                // horizontal; the choice holds until the next down.
                horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                // The side comes from where the drag started, not where the finger is now.
                touchOnRight = e1.getX() > (screenWidth * 0.5f);
                scrollStart = false;
            }
            if (horizontalScroll) {
                // Deltas are measured from the down event, so each call passes the whole drag so
                // far; the sign is flipped so dragging right is positive.
                seekGesture(-deltaX / playerView.getWidth());
            } else {
                // deltaY is positive when the finger has moved up from the down point.
                float percent = deltaY / playerView.getHeight();
                if (touchOnRight) {
                    volumeGesture(percent);
                } else {
                    brightnessGesture(percent);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("VideoPlayerControls", "onSingleTapUp: " + controlsVisible);
            // A tap while visible calls hideControls; otherwise it calls showControls.
            if (controlsVisible) {
                hideControls();
            } else {
                showControls();
            }
            // Returning true consumes the tap, so the touch listener does not run the gesture end
            // for it.
            return true;
        }


        /**
         * Double taps are consumed with no action of their own.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return true;
        }
    }


}
