package com.google.android.gms.ads;

/**
 * STAND-IN for the mobile ads SDK's video controller of a native ad (not served by any registry).
 * No ad ever fills, so none is ever made.
 */
public abstract class VideoController {
    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract boolean hasVideoContent();

    public abstract static class VideoLifecycleCallbacks {
    }
}
