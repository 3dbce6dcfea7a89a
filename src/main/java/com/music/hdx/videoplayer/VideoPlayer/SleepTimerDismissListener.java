package com.music.hdx.videoplayer.VideoPlayer;

import com.afollestad.materialdialogs.b;
import com.afollestad.materialdialogs.f;

/**
 * Registered through b(...) on the sleep-timer builder. It only dismisses the dialog and leaves
 * the selected mode unchanged.
 */
final class SleepTimerDismissListener implements f.j {
    final VideoPlayerControls controls;

    SleepTimerDismissListener(VideoPlayerControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(f
                                dialog, b which) {
        dialog.dismiss();
    }
}
