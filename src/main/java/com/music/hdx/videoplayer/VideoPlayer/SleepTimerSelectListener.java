/*
 * Applies a choice from the sleep-timer list: the chosen index becomes controls.sleepTimerMode,
 * countdown indexes preload controls.sleepCountdown in seconds, and the once-per-second ticker on
 * uiHandler is either started or cancelled.
 */
package com.music.hdx.videoplayer.VideoPlayer;

import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

final class SleepTimerSelectListener implements MaterialDialog.ListCallback {

    final String[] sleepOptions;
    final VideoPlayerControls controls;

    SleepTimerSelectListener(VideoPlayerControls controls, String[]
            sleepOptions) {
        this.controls = controls;
        this.sleepOptions = sleepOptions;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int i, CharSequence text) {
        // Shows the chosen label; sleepOptions is the same array that filled the dialog, so i
        // indexes it directly.
        Toast.makeText(controls.context, sleepOptions[i] + " ", Toast
                .LENGTH_SHORT).show();
        controls.sleepTimerMode = i;
        // Values are seconds, consumed one per tick by updateSleepTimer; 30 * 60 - 2 is 1798,
        // first shown as 29:57 after the first decrement. An index outside 0 to 5 keeps the
        // previous count.
        switch (i) {
            case 0:
                controls.sleepCountdown = 0;
                break;
            case 1:
                controls.sleepCountdown = 58;
                break;
            case 2:
                controls.sleepCountdown = 30 * 60 - 2;
                break;
            case 3:
                controls.sleepCountdown = 45 * 60 - 2;
                break;
            case 4:
                controls.sleepCountdown = 60 * 60 - 2;
                break;
            case 5:
                controls.sleepCountdown = 15 * 60 - 2;
                break;
        }
        if (controls.sleepTimerMode == 0) {
            controls.sleepTimeText.setVisibility(View.GONE);

            controls.uiHandler.removeCallbacks(controls.sleepTimerTicker);


        } else {
            controls.sleepTimeText.setVisibility(View.VISIBLE);

            controls.uiHandler.postDelayed(controls.sleepTimerTicker, 1000);

        }
    }
}
