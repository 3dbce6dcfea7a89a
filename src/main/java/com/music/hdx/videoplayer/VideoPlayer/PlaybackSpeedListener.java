/*
 * Keeps the speed dialog's label and the player's playback speed in step with a FloatSeekBar,
 * reading the float value from the bar instead of the integer progress it is handed. The
 * increment, decrement and reset buttons only move the bar, so every speed change reaches the
 * player through onProgressChanged.
 */
package com.music.hdx.videoplayer.VideoPlayer;

import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackParameters;
import com.music.hdx.videoplayer.CustomViews.FloatSeekBar;

/**
 * Passes the bar's value as both arguments to PlaybackParameters on every change, including
 * programmatic ones from the speed buttons, and mirrors it as "Nx".
 */
final class PlaybackSpeedListener implements SeekBar.OnSeekBarChangeListener {
    final TextView speedText;
    final VideoPlayerControls controls;
    final FloatSeekBar speedBar;

    PlaybackSpeedListener(VideoPlayerControls controls, TextView
            speedText, FloatSeekBar speedBar) {
        this.controls = controls;

        this.speedText = speedText;
        this.speedBar = speedBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean
            fromUser) {

        speedText.setText(speedBar.getValue() + "x");

        // Speed and pitch both get the bar value, so at 1.5 playback runs faster and pitch rises
        // by the same factor.
        PlaybackParameters
                playbackParameters = new PlaybackParameters(speedBar
                .getValue
                        (), speedBar
                .getValue
                        ());
        controls.exoPlayer.setPlaybackParameters(playbackParameters);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
