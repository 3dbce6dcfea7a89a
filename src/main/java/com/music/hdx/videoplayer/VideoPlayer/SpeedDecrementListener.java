/*
 * Lowers the playback speed bar by 0.05 per click while the value is at least 0.25, so from 0.25 a
 * click reaches about 0.20 and further clicks do nothing.
 */
package com.music.hdx.videoplayer.VideoPlayer;

import android.view.View;

import com.music.hdx.videoplayer.CustomViews.FloatSeekBar;

final class SpeedDecrementListener implements View.OnClickListener {
    final FloatSeekBar speedBar;
    final VideoPlayerControls controls;

    SpeedDecrementListener(VideoPlayerControls controls, FloatSeekBar
            speedBar) {
        this.controls = controls;
        this.speedBar = speedBar;
    }

    @Override
    public void onClick(View view) {
        if (speedBar.getValue() >= 0.25) {

            speedBar.setValue(speedBar.getValue() - 0.05f);
        }
    }

}
