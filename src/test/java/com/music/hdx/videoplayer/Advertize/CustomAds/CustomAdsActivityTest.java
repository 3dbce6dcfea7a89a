/*
 * Tests of the screen that shows promoted apps read from two JSON arrays in default shared
 * preferences, primary_ads_json and secondary_ads_json, in one grid. Tapping a cell opens that
 * app's Play Store details page. With no stored arrays, the empty layout shows and the
 * swipe-refresh view hides.
 */
package com.music.hdx.videoplayer.Advertize.CustomAds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.music.hdx.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomAdsActivityTest {

    @Test
    public void storedAppsFillTheGridAndATapOpensTheirStorePage() {
        // commit() writes synchronously, so both arrays are stored before the activity reads them;
        // two primary entries and one secondary make the three grid items, and the empty imageUrl
        // values leave no image to fetch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("primary_ads_json", "[{\"appName\":\"Music\",\"packageName\":\"com.example.music\",\"imageUrl\":\"\"},"
                        + "{\"appName\":\"Radio\",\"packageName\":\"com.example.radio\",\"imageUrl\":\"\"}]")
                .putString("secondary_ads_json", "[{\"appName\":\"Notes\",\"packageName\":\"com.example.notes\",\"imageUrl\":\"\"}]").commit();
        CustomAdsActivity activity = Robolectric.setupActivity(CustomAdsActivity.class);
        RecyclerView grid = activity.findViewById(R.id.excludeRecyclerView);
        // Measuring and laying the grid out in a 480 by 800 box makes the RecyclerView bind its
        // child views, so getChildAt below returns real cells.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);

        assertEquals(3, grid.getAdapter().getItemCount());
        // Child 1 holding Radio shows the primary entries come first, in their stored order.
        View second = grid.getChildAt(1);
        assertEquals("Radio", ((TextView) second.findViewById(R.id.txtAppName)).getText().toString());
        second.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The URL is the details page with the tapped entry's packageName as its id parameter.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.radio", store.getDataString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());
    }

    @Test
    public void noStoredAppsShowsTheEmptyLayout() {
        // Nothing is written to preferences in this test, so both keys are absent when the screen
        // starts.
        CustomAdsActivity activity = Robolectric.setupActivity(CustomAdsActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_vdo_found_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh).getVisibility());
    }
}
