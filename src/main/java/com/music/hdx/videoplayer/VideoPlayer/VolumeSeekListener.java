/*
 * Maps the volume dialog's 0 to 100 bar onto the music stream's index range and shows the bar
 * percent, reacting to every change, whether user-made or not.
 */
package com.music.hdx.videoplayer.VideoPlayer;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TextView volumeText;
    final VideoPlayerControls controls;

    VolumeSeekListener(VideoPlayerControls controls, TextView volumeText) {
        this.controls = controls;
        this.volumeText = volumeText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean
            fromUser) {
        int volumeIndex;

        // Integer scaling rounds down: with maxVolume 15, progress 50 gives 750 / 100 = 7, while
        // the label still shows 50%.
        volumeIndex = controls.maxVolume * progress / 100;

        String volume = String.valueOf(progress) + "%";

        volumeText.setText(volume);

        controls.audioManager.setStreamVolume(AudioManager
                .STREAM_MUSIC, volumeIndex, 0);//调节音量
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
