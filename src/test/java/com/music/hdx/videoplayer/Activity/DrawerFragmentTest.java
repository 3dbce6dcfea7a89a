/*
 * Robolectric tests of MainActivity's navigation drawer. Each tap opens the drawer through the
 * toolbar, clicks a row, lets the slide finish and reports which activity or link was started.
 * setUp grants storage read permission before the activity is built, so it starts with access.
 * settle stands in for frame drawing: it advances the main looper and calls computeScroll, which
 * is what moves the drawer's slide. Every row must leave the drawer closed, including the rows
 * that start nothing.
 */
package com.music.hdx.videoplayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.hdx.videoplayer.Advertize.CustomAds.CustomAdsActivity;
import com.music.hdx.videoplayer.MainActivity;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.TestDevice;
import com.music.hdx.videoplayer.VideoPlayer.DemoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerFragmentTest {
    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void setUp() {
        TestDevice.holdMediaStore();
        // Permission is granted before the activity is built, so the activity already sees read
        // access when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = activity.findViewById(R.id.drawerLayout);
    }

    /** Lets the drawer's slide run; the host draws no frames, so its scroll is computed here. */
    private void settle() {
        // 60 steps of 16 ms advance about 960 ms of looper time. computeScroll after each step
        // moves the drawer's slide forward.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private void open() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked. The navigation button that opens the
        // drawer is among them.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        settle();
        // Fails right here if the toolbar click did not open the drawer, before any row is tapped.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    private String tap(int rowId) {
        open();
        activity.findViewById(rowId).performClick();
        settle();
        // Each row must close the drawer once it is tapped.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, the class name for an explicit intent, and
        // otherwise the data string. The Rate us row, for example, yields the store link.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void rowsOpenTheirScreensAndCloseTheDrawer() {
        // Home starts no activity; the only sign of the tap is its toast.
        assertEquals(null, tap(R.id.homeLinear));
        assertEquals("Home", ShadowToast.getTextOfLatestToast());
        assertEquals(FavoriteActivity.class.getName(), tap(R.id.favouritesLinear));
        assertEquals(SettingsActivity.class.getName(), tap(R.id.settingsLinear));
        assertEquals("https://play.google.com/store/apps/details?id=com.music.hdx.videoplayer", tap(R.id.rateUsLinear));
        assertEquals(CustomAdsActivity.class.getName(), tap(R.id.moreAppsLinear));
        assertEquals(AboutActivity.class.getName(), tap(R.id.aboutUsLinear));
    }

    @Test
    public void networkStreamPlaysAValidUrlAndToastsAnInvalidOne() {
        // Network stream opens a dialog instead of an activity, so tap returns null.
        assertEquals(null, tap(R.id.networkStreamLinear));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's URL field uses the edFeedbackDetails id.
        EditText url = dialog.getCustomView().findViewById(R.id.edFeedbackDetails);
        url.setText("not a url");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Invalid text must toast, keep the dialog open and start nothing.
        assertEquals("Please enter valid URL.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        url.setText("https://example.com/live/video.mp4");
        // A valid URL must start DemoPlayer with the URL as videoPath and isStream set to true,
        // and must close the dialog.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/live/video.mp4", intent.getStringExtra("videoPath"));
        assertTrue(intent.getBooleanExtra("isStream", false));
        assertFalse(dialog.isShowing());
    }
}
