/*
 * Checks the rating prompt's two buttons on a plain activity: rating sets the stored rated flag,
 * closes the dialog, opens the app's store page and stops later calls from showing any new dialog,
 * while cancelling leaves the flag unset, starts nothing and lets a fresh dialog show on the next
 * call.
 */
package com.music.hdx.videoplayer.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @Test
    public void rateOpensTheStoreAndThePromptNeverShowsAgain() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        new RateDialog(activity).showRateDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rateApp).performClick();

        assertTrue(AppController.isAppRated());
        assertFalse(dialog.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.music.hdx.videoplayer",
                shadowOf(activity).getNextStartedActivity().getDataString());
        new RateDialog(activity).showRateDialog();
        // After rating, a second showRateDialog must add no dialog, so the latest is still the
        // closed first one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelLeavesTheAppUnratedSoThePromptReturns() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        new RateDialog(activity).showRateDialog();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.cancel).performClick();

        assertFalse(AppController.isAppRated());
        // Cancel must start no activity at all, unlike rate.
        assertNull(shadowOf(activity).getNextStartedActivity());
        new RateDialog(activity).showRateDialog();
        // The next call must build a new dialog and show it, not reuse the cancelled one.
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }
}
