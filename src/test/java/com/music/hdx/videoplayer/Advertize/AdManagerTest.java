/*
 * Checks that when no ad is filled, as under Robolectric, the ad helpers show nothing. The banner
 * and the native slot stay GONE, and the slot gets no child views. AdManager is constructed with
 * the activity before its static load and show methods are called. AdPreloadDialog loads a native
 * layout into a slot that starts hidden. The main looper is idled so posted callbacks run before
 * the checks.
 */
package com.music.hdx.videoplayer.Advertize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.music.hdx.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void unfilledAdsLeaveTheirSlotsHiddenAndNothingShows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdView banner = new AdView(activity, null);
        activity.setContentView(banner);
        FrameLayout nativeSlot = new FrameLayout(activity);
        nativeSlot.setVisibility(View.GONE);

        // The constructor runs before the static calls below; the instance itself is not kept.
        new AdManager(activity);
        AdManager.loadInterstitialAd();
        AdManager.loadBannerAd(banner);
        new AdPreloadDialog(activity).loadNativeAd(nativeSlot, R.layout.native_app_install_dialog);
        AdManager.showInterstitialAd(1);
        AdManager.showInterstitialAd(3);
        // Runs any callbacks the loads and shows posted, so the visibility checks see their
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, nativeSlot.getVisibility());
        assertEquals(0, nativeSlot.getChildCount());
    }
}
