package com.google.android.gms.ads;

import android.content.Context;

/**
 * STAND-IN for the mobile ads SDK's interstitial ad (not served by any registry), under the short
 * names the app calls: a(unitId), a(request) loads, a(listener); the field a answers a() whether an
 * ad is loaded and c() shows it. No ad ever fills, so none is ever loaded or shown.
 */
public final class g {
    public final Loaded a = new Loaded();
    private a_2 listener;

    public g(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c_2 request) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a_2.reportNoFill(listener);
            }
        });
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public static final class Loaded {
        public boolean a() {
            return false;
        }

        public void c() {
        }
    }
}
