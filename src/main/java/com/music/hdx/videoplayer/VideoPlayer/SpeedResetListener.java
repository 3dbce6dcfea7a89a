/*
 * Puts the speed bar back to 1.0 on click; the bar's change listener then applies normal speed to
 * the player and updates the label.
 */
package com.music.hdx.videoplayer.VideoPlayer;

import android.view.View;

import com.music.hdx.videoplayer.CustomViews.FloatSeekBar;

final class SpeedResetListener implements View.OnClickListener {
    final FloatSeekBar speedBar;
    final VideoPlayerControls controls;

    SpeedResetListener(VideoPlayerControls controls, FloatSeekBar
            speedBar) {
        this.controls = controls;
        this.speedBar = speedBar;
    }

    @Override
    public void onClick(View view) {
        speedBar.setValue(1.0f);

    }

}
