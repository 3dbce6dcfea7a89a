package com.google.android.gms.ads;

/**
 * STAND-IN for the mobile ads SDK's ad listener (not served by any registry): the callbacks the
 * app overrides.
 */
public abstract class AdListener {
    /** The error code of a request that no ad fills. */
    public static final int NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    /** Tells the listener, on the main thread as the SDK does, that no ad filled the request. */
    static void reportNoFill(final AdListener listener) {
        if (listener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(NO_FILL);
                }
            });
        }
    }
}
