/*
 * Tests of the settings screen. Some rows start other screens. Some flip a stored AppController
 * boolean together with their checkbox. Others open a single-choice MaterialDialog whose pick is
 * stored. The activity is a field, so JUnit's new instance per test method gives each test a fresh
 * screen.
 */
package com.music.hdx.videoplayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.MaterialDialog;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.LockView.LockSettings;
import com.music.hdx.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    /**
     * Compares the checkbox with the stored value first, so it holds whatever the default is; then
     * a click on the row, not the box, must invert both, e.g. stored false and unchecked become
     * stored true and checked.
     */
    private void assertToggles(int row, int box, Supplier<Boolean> stored) {
        CheckBox checkBox = activity.findViewById(box);
        boolean before = stored.get();
        assertEquals(before, checkBox.isChecked());
        activity.findViewById(row).performClick();
        assertEquals(!before, stored.get());
        assertEquals(!before, checkBox.isChecked());
    }

    @Test
    public void rowsOpenTheirScreensAndTogglesFlipTheStoredValueAndTheCheckbox() {
        activity.findViewById(R.id.excludemedia_lyt).performClick();
        assertEquals(ExludeListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lockapp_lyt).performClick();
        assertEquals(LockSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertToggles(R.id.floatingbutton_lyt, R.id.floatingbutton_checkbox, AppController::isFloatingButtonEnabled);
        assertToggles(R.id.progressbar_position_lyt, R.id.progressbarposition_checkbox, AppController::isProgressBarPositionEnabled);
        assertToggles(R.id.batteryclock_lyt, R.id.batteryclock_checkbox, AppController::isBatteryClockEnabled);
        assertToggles(R.id.autoplaynext_lyt, R.id.autoplaynext_checkbox, AppController::isAutoPlayNextEnabled);
    }

    /**
     * Idling after the click lets the dialog show; the preselected index proves the dialog reads
     * the stored setting, and a click on the item at adapter position which must store it and
     * close the dialog without any button.
     */
    private void pick(int row, int preselected, int which) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(preselected, dialog.getSelectedIndex());
        dialog.getRecyclerView().findViewHolderForAdapterPosition(which).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resumeAndProgressBarDialogsStoreThePickedEntry() {
        // The setting is stored as 1 before opening, so a preselection of 1 shows the dialog reads
        // it; picking entry 2 must then store 2.
        AppController.setResumePlayback(1);
        pick(R.id.resumeplayback_lyt, 1, 2);
        assertEquals(2, AppController.getResumePlayback());

        // No style is set first, so the progress-bar dialog must open on entry 0 and store 1 after
        // the pick.
        pick(R.id.progressbar_lyt, 0, 1);
        assertEquals(1, AppController.getProgressBarStyle());
    }
}
