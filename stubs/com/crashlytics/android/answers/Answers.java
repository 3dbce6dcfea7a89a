package com.crashlytics.android.answers;

import android.util.Log;

/**
 * STAND-IN for the Crashlytics Answers analytics client (not served by any registry): it writes
 * each custom event's name to the log.
 */
public final class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.name);
    }
}
