/*
 * Starts the demo activity under Robolectric and checks two layout rules: the pager toolbar sits
 * below the status bar, padded at the top by the platform's status-bar height and made taller by
 * that same amount over 56 dp, and the collapsing toolbar uses one non-default typeface instance
 * for both its collapsed and expanded titles.
 */
package com.music.hdx.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;

import com.music.hdx.videoplayer.Utils.SansFontCollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void toolbarIsPaddedByTheStatusBarHeightAndTitlesUseTheAssetFont() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        Resources res = activity.getResources();
        int statusBar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        View toolbar = activity.findViewById(R.id.demo_pager_toolbar);
        // The status-bar height is read by name from the platform's "android" dimensions;
        // requiring it to be non-zero keeps the padding check from passing when both values are 0.
        assertNotEquals(0, statusBar);
        assertEquals(statusBar, toolbar.getPaddingTop());
        assertEquals(AppController.dpToPx(56) + statusBar, toolbar.getLayoutParams().height);

        SansFontCollapsingToolbarLayout titles = activity.findViewById(R.id.collapsing_toolbar);
        assertNotNull(titles.getCollapsedTitleTypeface());
        assertNotEquals(Typeface.DEFAULT, titles.getCollapsedTitleTypeface());
        assertSame(titles.getCollapsedTitleTypeface(), titles.getExpandedTitleTypeface());
    }
}
