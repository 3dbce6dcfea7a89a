package com.music.hdx.videoplayer.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar holding a float value in steps of 0.01, from 0.20 at progress 0 up to 0.20 + max/100.
 * It never reaches 0, which a playback speed must not be.
 */
public class FloatSeekBar extends SeekBar {
    private static final int MIN = 20;

    public FloatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getValue() {
        return (getProgress() + MIN) / 100f;
    }

    public void setValue(float value) {
        setProgress(Math.round(value * 100) - MIN);
    }
}
