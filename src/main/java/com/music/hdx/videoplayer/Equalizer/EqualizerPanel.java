/*
 * Creates an Equalizer for one audio session and builds a frequency label and a SeekBar for each
 * band. It then adds itself to the activity's content as an overlay aligned to the bottom. Each
 * bar's progress is the band level minus the lowest allowed level, so a bar's range maps one to
 * one onto the level range. Moving a bar writes the level straight to the effect. The effect lives
 * as long as the panel stays attached to the window.
 */
package com.music.hdx.videoplayer.Equalizer;

import android.app.Activity;
import android.content.Context;
import android.media.audiofx.Equalizer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.hdx.videoplayer.R;

/**
 * A panel laid over the bottom of the activity with one bar per band of an Equalizer on the given
 * audio session. It starts collapsed; the owner wires {@link #button} and calls setExpanded.
 */
public class EqualizerPanel extends LinearLayout {
    /**
     * The close view from the inflated layout. The panel attaches no listener to it itself.
     */
    public final View button;
    private final Equalizer equalizer;

    public EqualizerPanel(Context context, int audioSessionId) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
        inflate(context, R.layout.equalizer_panel, this);
        button = findViewById(R.id.equalizer_close);
        equalizer = new Equalizer(0, audioSessionId);
        equalizer.setEnabled(true);
        // Levels are in millibels. E.g. with a range of -1500..1500 a bar gets max 3000, and
        // progress 1500 stands for 0 mB.
        final short minLevel = equalizer.getBandLevelRange()[0];
        short[] levels = equalizer.getProperties().bandLevels;
        LinearLayout bands = (LinearLayout) findViewById(R.id.equalizer_bands);
        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            final short band = i;
            TextView label = new TextView(context);
            // getCenterFreq reports milliHertz, so 60000 becomes "60 Hz".
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            SeekBar level = new SeekBar(context);
            level.setMax(equalizer.getBandLevelRange()[1] - minLevel);
            level.setProgress(levels[band] - minLevel);
            // Attached after the initial setProgress, so building the bars writes nothing back to
            // the equalizer. Only later changes reach it.
            level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(band, (short) (progress + minLevel));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(label);
            bands.addView(level);
        }
        // Hidden with GONE before it is added, so the panel takes no layout space until it is
        // expanded.
        setExpanded(false);
        ((Activity) context).addContentView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    public void setExpanded(boolean expanded) {
        setVisibility(expanded ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the native audio effect once the panel leaves the window.
        equalizer.release();
    }
}
