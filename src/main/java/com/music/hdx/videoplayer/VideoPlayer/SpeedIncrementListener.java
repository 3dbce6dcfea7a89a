/*
 * Raises the playback speed bar by 0.05 per click while the value is at most 4.00, so from 4.00
 * one more click requests about 4.05; the bar's listener applies it.
 */
package com.music.hdx.videoplayer.VideoPlayer;

import android.view.View;

import com.music.hdx.videoplayer.CustomViews.FloatSeekBar;

final class SpeedIncrementListener implements View.OnClickListener {
    final FloatSeekBar speedBar;
    final VideoPlayerControls controls;

    SpeedIncrementListener(VideoPlayerControls controls, FloatSeekBar
            speedBar) {
        this.controls = controls;
        this.speedBar = speedBar;
    }

    @Override
    public void onClick(View view) {
        if (speedBar.getValue() <= 4.00) {
            speedBar.setValue(speedBar.getValue() + 0.05f);
        }
    }

}
