/*
 * Tests of the app lock. LockSettings starts LockScreenActivity with a "Type" extra of
 * CreatePassword, ChangePassword or Unlock. A PIN typed on that screen's keypad is then stored in
 * AppController or checked against it. The fingerprint row shows only when the fingerprint manager
 * shadow reports hardware. Enabling it needs a PIN first, then an enrolled fingerprint, and after
 * that a successful authentication finishes the unlock screen. Once a lock screen finishes, the
 * tests pause and resume the LockSettings controller before checking rows that depend on the new
 * state.
 */
package com.music.hdx.videoplayer.LockView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    /** Opens the lock screen that the activity started, checking its type. */
    private static LockScreenActivity lockScreenStartedBy(Activity activity, String type) {
        // Robolectric only records the started intent, so the helper takes it from the shadow's
        // queue, checks target and type, and builds the LockScreenActivity from it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("Type"));
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
    }

    private static LockScreenActivity unlockScreen() {
        // Built straight from an intent with the Unlock type, not from any started intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class).putExtra("Type", "Unlock");
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
    }

    /**
     * For each digit it clicks every keypad child whose text equals that digit, e.g. "1234" gives
     * four clicks; a digit with no key is skipped, and the cast expects every keypad child to be a
     * Button.
     */
    private static void type(LockScreenActivity lock, String pin) {
        ViewGroup keypad = lock.findViewById(R.id.pin_lock_view);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                Button key = (Button) keypad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
    }

    @Test
    public void enableCreatesAPinThatUnlocksThenChangeAndDisable() {
        ActivityController<LockSettings> controller = Robolectric.buildActivity(LockSettings.class).setup();
        LockSettings settings = controller.get();
        // With no PIN stored yet, the enable row starts the create screen, and four digits there
        // must store the PIN and finish it.
        settings.findViewById(R.id.enablelock_layout).performClick();
        LockScreenActivity create = lockScreenStartedBy(settings, "CreatePassword");
        type(create, "1234");
        assertTrue(create.isFinishing());
        assertTrue(AppController.isLockEnabled());
        assertTrue(AppController.isPinLockEnabled());

        LockScreenActivity unlock = unlockScreen();
        // Back must not dismiss the unlock screen, and a wrong PIN must leave it open too.
        unlock.onBackPressed();
        assertFalse(unlock.isFinishing());
        type(unlock, "1111");
        assertFalse(unlock.isFinishing());
        type(unlock, "1234");
        assertTrue(unlock.isFinishing());

        // Pausing and resuming lets the settings screen reread the stored state; the change row is
        // visible only once a PIN exists.
        controller.pause().resume();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.changepassword_layout).getVisibility());
        settings.findViewById(R.id.changepassword_layout).performClick();
        LockScreenActivity change = lockScreenStartedBy(settings, "ChangePassword");
        // The change screen here takes just the new four digits and stores them as the password.
        type(change, "5678");
        assertTrue(change.isFinishing());
        assertEquals("5678", AppController.getPassword());

        // A second click on the enable row turns both lock flags off and unchecks the switch.
        settings.findViewById(R.id.enablelock_layout).performClick();
        assertFalse(AppController.isLockEnabled());
        assertFalse(AppController.isPinLockEnabled());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switchEnableLock)).isChecked());
    }

    @Test
    public void fingerprintRowIsHiddenWithoutHardware() {
        LockSettings settings = Robolectric.buildActivity(LockSettings.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.fingerprint_layout).getVisibility());
    }

    private static String promptText() {
        // Asserts the latest dialog is showing before reading its label, so a missing prompt fails
        // here, not later.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        return ((TextView) prompt.findViewById(R.id.txt_alert_lable)).getText().toString();
    }

    @Test
    public void fingerprintRowAsksForAPinThenAFingerprintThenUnlocksByFingerprint() {
        // The shadow is taken from the app's own fingerprint service, so hardware and enrolled
        // prints set on it are what LockSettings sees.
        ShadowFingerprintManager manager = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.FINGERPRINT_SERVICE));
        manager.setIsHardwareDetected(true);
        ActivityController<LockSettings> controller = Robolectric.buildActivity(LockSettings.class).setup();
        LockSettings settings = controller.get();
        View row = settings.findViewById(R.id.fingerprint_layout);
        assertEquals(View.VISIBLE, row.getVisibility());

        // With no PIN yet the row only prompts; the prompt's set button opens the create screen,
        // where 2468 is stored.
        row.performClick();
        assertTrue(promptText().startsWith("Please set any password"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_set).performClick();
        type(lockScreenStartedBy(settings, "CreatePassword"), "2468");

        controller.pause().resume();
        row.performClick();
        // A PIN exists but no fingerprint is enrolled, so a different prompt shows and the
        // fingerprint flag stays off.
        assertTrue(promptText().startsWith("Can't find any fingerprint"));
        assertFalse(AppController.isFingerprintLockEnabled());

        // With one enrolled print and a refresh, the row click enables fingerprint unlock at once.
        manager.setDefaultFingerprints(1);
        controller.pause().resume();
        row.performClick();
        assertTrue(AppController.isFingerprintLockEnabled());

        LockScreenActivity unlock = unlockScreen();
        // The success reaches the authentication the unlock screen began when it was built, and
        // must finish that screen.
        manager.authenticationSucceeds();
        assertTrue(unlock.isFinishing());

        SwitchCompat fingerprintSwitch = settings.findViewById(R.id.switchFingerprint);
        // Both the switch and the row toggle the flag; turning fingerprint off leaves the PIN lock
        // on.
        fingerprintSwitch.performClick();
        assertFalse(AppController.isFingerprintLockEnabled());
        assertFalse(fingerprintSwitch.isChecked());
        fingerprintSwitch.performClick();
        assertTrue(AppController.isFingerprintLockEnabled());
        row.performClick();
        assertFalse(AppController.isFingerprintLockEnabled());
        assertFalse(fingerprintSwitch.isChecked());
        assertTrue(AppController.isPinLockEnabled());
    }
}
