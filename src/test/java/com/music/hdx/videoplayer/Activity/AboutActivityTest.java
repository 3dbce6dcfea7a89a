/*
 * Robolectric tests of AboutActivity: the version label, the bug-report dialog that checks its
 * text before building a mail intent, and the share button that starts a chooser only when an
 * installed activity accepts text/plain. setUp builds a fresh activity for each test.
 * installSender registers a fake app with the shadow package manager, so implicit intents of that
 * type can resolve.
 */
package com.music.hdx.videoplayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.hdx.videoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private AboutActivity activity;

    @Before
    public void setUp() {
        // setupActivity runs the activity through create, start and resume, so its views exist
        // before any test reads them.
        activity = Robolectric.setupActivity(AboutActivity.class);
    }

    @Test
    public void showsTheVersion() {
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tvAppVersion)).getText().toString());
    }

    /** Installs an app whose activity takes ACTION_SEND of the given type. */
    private void installSender(String packageName, String type) throws Exception {
        ComponentName sender = new ComponentName(packageName, packageName + ".Send");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(sender);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Implicit startActivity only matches filters that carry CATEGORY_DEFAULT, so the fake
        // sender needs it to be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(sender, filter);
    }

    @Test
    public void mailDialogToastsOnAnEmptyMessageAndMailsATypedOne() throws Exception {
        // With activity checking on, starting an intent that nothing resolves throws. The mail
        // step can therefore only succeed because a message/rfc822 handler is installed on the
        // next line.
        shadowOf(activity.getApplication()).checkActivities(true);
        installSender("com.example.mail", "message/rfc822");
        activity.findViewById(R.id.report_bug).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // An empty message must toast, leave the dialog open and start no activity.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please enter something.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.edFeedbackDetails)).setText("It stops at the end");
        // The second press, now with text, must build a send intent whose text is exactly what was
        // typed.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Report Bug : HD Video Player", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It stops at the end", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Only the first recipient of the address array is checked.
        assertEquals("support@hdx-videoplayer.example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void shareOffersTheShareTextOnlyWhenSomethingTakesIt() throws Exception {
        // With no text/plain handler installed, the click must start nothing. The activity
        // therefore checks for a handler before it fires the chooser.
        activity.findViewById(R.id.shareApp).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        installSender("com.example.sharer", "text/plain");
        activity.findViewById(R.id.shareApp).performClick();
        // The main looper is drained before the started intent is read, so any work the click
        // posts has run.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // Only the end of the share text is checked, the store link with the app's package,
        // because the text opens with other wording.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.music.hdx.videoplayer"));
    }
}
