package com.google.android.gms.ads;

/**
 * STAND-IN for the mobile ads SDK's ad listener (not served by any registry). Under the short name
 * the app calls it. Callbacks: a() loaded, a(int) failed with an error code, b() opened, c() closed.
 */
public abstract class a_2 {
    /** The error code of a request that no ad fills. */
    public static final int NO_FILL = 3;

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    /** Tells the listener, on the main thread as the SDK does, that no ad filled the request. */
    static void reportNoFill(final a_2 listener) {
        if (listener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a(NO_FILL);
                }
            });
        }
    }
}
