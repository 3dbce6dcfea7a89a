/*
 * Shows banner and interstitial ads from static helpers that share one Context and one
 * InterstitialAd, both set by the constructor. An AdManager must be built before the interstitial
 * helpers can use them, and each new instance replaces both. The banner stays hidden until it
 * loads, and the interstitial requests a new ad after each close. showInterstitialAd shows a
 * loaded ad on every call when n is 1, and otherwise with a one-in-n chance.
 */
package com.music.hdx.videoplayer.Advertize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.music.hdx.videoplayer.R;

import java.util.Random;

public final class AdManager {
    /**
     * Static, so every helper reads whichever Context the latest constructor stored.
     */
    public static Context context;
    @SuppressLint("StaticFieldLeak")
    static InterstitialAd interstitialAd;

    public AdManager(Context context) {
        AdManager.context = context;
        interstitialAd = new InterstitialAd(context);
    }

    public static void loadBannerAd(final AdView adView) {
        // Ads are skipped only for the "pro" build type
        String type = "normal";
        // type is fixed to "normal" here, so this check never skips the request.
        if (!type.equalsIgnoreCase("pro")) {
            adView.loadAd(new AdRequest.Builder().addTestDevice("7DF7F8EAE82545E393C22DFE93D524EA").build());
            // Hidden right after the request; only the listener's onAdLoaded callback below makes it
            // visible, so an unfilled slot takes no space.
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    public static void loadInterstitialAd() {
        String type = "normal";
        if (!type.equalsIgnoreCase("pro")) {
            try {
                // The ad unit must be set before the first load. If the constructor never ran, the
                // null field throws here and the catch below only prints it.
                interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad));
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("7DF7F8EAE82545E393C22DFE93D524EA").build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Request the next ad once this one is closed
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showInterstitialAd(int n) {
        String type = "normal";
        if (!type.equalsIgnoreCase("pro")) {

            // The draw comes before the try, so n must be at least 1: nextInt rejects zero or
            // negative bounds, and that exception escapes this method.
            int random = new Random().nextInt(n);
            try {
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        if (n == 1) {
                            if (interstitialAd != null) {
                                interstitialAd.show();
                            }
                            return;
                        }
                        // Only a draw of exactly 1 shows the ad. With n = 4 the draw is 0 to 3, so
                        // a loaded ad is shown about one call in four.
                        if (random != 1||interstitialAd==null) {
                            return;
                        }
                        interstitialAd.show();
                        return;
                    }
                    // The ad is not loaded yet, so this call only requests one, and it can appear
                    // on a later call.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    return;
                }
                // Rebuilds the interstitial from the static context and goes through the full
                // setup path, which sets the ad unit and the listener.
                interstitialAd = new InterstitialAd(context);
                loadInterstitialAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
