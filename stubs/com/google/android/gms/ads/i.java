package com.google.android.gms.ads;

/**
 * STAND-IN for the mobile ads SDK's video controller of a native ad (not served by any registry):
 * a(callbacks) sets its lifecycle callbacks, b() says whether the ad has video. No ad ever fills,
 * so none is ever made.
 */
public abstract class i {
    public abstract void a(a_2 callbacks);

    public abstract boolean b();

    public abstract static class a_2 {
    }
}
