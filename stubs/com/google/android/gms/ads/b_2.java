package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.f;

/**
 * STAND-IN for the mobile ads SDK's native ad loader (not served by any registry), under the short
 * names the app calls: b_2.a_2 is its builder (a(appInstallListener), a(adListener), a() builds);
 * a(request) loads. No ad ever fills: the ad listener hears a failure.
 */
public final class b_2 {
    private final com.google.android.gms.ads.a_2 listener;

    b_2(com.google.android.gms.ads.a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        com.google.android.gms.ads.a_2.reportNoFill(listener);
    }

    public static final class a_2 {
        private com.google.android.gms.ads.a_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 a(f.a_2 appInstallAdListener) {
            return this;
        }

        public a_2 a(com.google.android.gms.ads.a_2 listener) {
            this.listener = listener;
            return this;
        }

        public b_2 a() {
            return new b_2(listener);
        }
    }
}
