/*
 * Robolectric tests of the start screen's privacy-policy gate. Clicking get-started with the box
 * unticked only toasts. With the box ticked, the acceptance is stored, the policy layout hides and
 * a storage permission request with code 102 is made. A granted result, or an earlier acceptance
 * with permissions already held, then starts MainActivity and finishes the screen. Each test
 * builds its own activity with setup(), which runs it through create, start and resume.
 */
package com.music.hdx.videoplayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.MainActivity;
import com.music.hdx.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void untickedBoxToastsAndThePolicyLinkOpensTheBrowser() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.txt_app_version)).getText().toString());
        // The signup_policy box starts unticked, so this click must only toast and leave the
        // stored acceptance false with the policy layout still shown.
        activity.findViewById(R.id.btn_get_started).performClick();
        assertEquals("Accept the privacy policy.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppController.isPolicyAccepted());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.privacy_policy_layout).getVisibility());

        // The checkPolicy view acts as the policy link: its click starts an ACTION_VIEW intent
        // whose data is the privacypolicy_link string resource.
        activity.findViewById(R.id.checkPolicy).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.privacypolicy_link), browser.getDataString());
    }

    @Test
    public void tickedBoxStoresAcceptanceAsksPermissionAndOpensTheLibrary() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.signup_policy)).setChecked(true);
        activity.findViewById(R.id.btn_get_started).performClick();
        assertTrue(AppController.isPolicyAccepted());
        assertEquals(View.GONE, activity.findViewById(R.id.privacy_policy_layout).getVisibility());
        // The single permission request shows up twice in the shadow: as the last requested
        // permission with code 102, and as a started intent with the REQUEST_PERMISSIONS action.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // No dialog answers the request under Robolectric, so the test calls the result callback
        // itself with the same code 102 and a granted read permission.
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptedAndGrantedOpensTheLibraryAfterHalfASecond() {
        // Both conditions are set before the activity is built, so its startup takes the path that
        // hides the policy layout and schedules the library.
        AppController.setPolicyAccepted(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.privacy_policy_layout).getVisibility());
        // The delay is checked from both sides: nothing has started at 450 ms, but MainActivity
        // has by 510 ms, so the launch is posted between those times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
