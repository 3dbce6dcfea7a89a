package com.google.android.gms.ads;

import android.content.Context;

/**
 * STAND-IN for the mobile ads SDK's interstitial ad (not served by any registry), with the members
 * the app calls. No ad ever fills, so none is ever loaded or shown.
 */
public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener.reportNoFill(listener);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
