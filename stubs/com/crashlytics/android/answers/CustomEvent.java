package com.crashlytics.android.answers;

/** STAND-IN for the Crashlytics Answers custom event (not served by any registry): a named event. */
public final class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
