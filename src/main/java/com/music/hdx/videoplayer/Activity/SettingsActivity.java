/*
 * Shows the app settings kept in AppController and changes them. onCreate sets four checkboxes
 * from their stored boolean flags; onClick, dispatching on the clicked view's id, flips a flag and
 * re-reads it into its checkbox, opens the exclude-list or lock settings screens, or shows a
 * single-choice dialog for resume playback or the progress bar style. The dialog callbacks write
 * the chosen index straight to AppController and close the dialog. A banner ad is loaded and
 * AdManager.showInterstitialAd is called with 3 on creation.
 */
package com.music.hdx.videoplayer.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.music.hdx.videoplayer.Advertize.AdManager;
import com.music.hdx.videoplayer.Advertize.AdPreloadDialog;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.LockView.LockSettings;
import com.music.hdx.videoplayer.R;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    AppCompatCheckBox floatingButtonCheckBox;
    AppCompatCheckBox progressBarPositionCheckBox;
    AppCompatCheckBox batteryClockCheckBox;
    AppCompatCheckBox autoPlayNextCheckBox;
    private AdPreloadDialog adPreloadDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.action_settings);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        adPreloadDialog = new AdPreloadDialog(this);
        AdManager.loadBannerAd((AdView) findViewById(R.id.adView));
        AdManager.showInterstitialAd(3);
        floatingButtonCheckBox = (AppCompatCheckBox) findViewById(R.id.floatingbutton_checkbox);
        progressBarPositionCheckBox = (AppCompatCheckBox) findViewById(R.id.progressbarposition_checkbox);
        batteryClockCheckBox = (AppCompatCheckBox) findViewById(R.id.batteryclock_checkbox);
        autoPlayNextCheckBox = (AppCompatCheckBox) findViewById(R.id.autoplaynext_checkbox);
        // The checkboxes start from the stored flags, so they agree with the state that onClick
        // later toggles.
        floatingButtonCheckBox.setChecked(AppController.isFloatingButtonEnabled());
        progressBarPositionCheckBox.setChecked(AppController.isProgressBarPositionEnabled());
        batteryClockCheckBox.setChecked(AppController.isBatteryClockEnabled());
        autoPlayNextCheckBox.setChecked(AppController.isAutoPlayNextEnabled());
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Not an override; it takes any view and acts by its id, and ids not listed are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.excludemedia_lyt:
                Intent in = new Intent(this, ExludeListActivity.class);
                startActivity(in);
                break;

            case R.id.resumeplayback_lyt:
                final ArrayList<String> resValues = new ArrayList<>();
                // The position in this list is the stored value: Yes is 0, No is 1 and Ask at
                // Startup is 2, and getResumePlayback() preselects the entry in the same way.
                resValues.add("Yes");
                resValues.add("No");
                resValues.add("Ask at Startup");
                MaterialDialog.Builder resumeDialog = new MaterialDialog.Builder(this);
                // With autoDismiss off the dialog does not close by itself;
                // alwaysCallSingleChoiceCallback makes each tap call ResumePlaybackCallback, which
                // saves the index and dismisses.
                resumeDialog.autoDismiss(false);
                resumeDialog.title(R.string.resume)
                        .items(resValues)
                        .itemsCallbackSingleChoice(AppController.getResumePlayback(), new ResumePlaybackCallback(this))
                        .alwaysCallSingleChoiceCallback();
                resumeDialog.show();
                resumeDialog.onPositive(new ResumeDialogButtonCallback(this));
                resumeDialog.dismissListener(new ResumeDialogDismissListener(this));
                break;

            case R.id.progressbar_lyt:
                final ArrayList<String> uiValues = new ArrayList<>();
                // Flat is stored as 0 and Material as 1, matching their list positions.
                uiValues.add("Flat");
                uiValues.add("Material");
                MaterialDialog.Builder seekbarUIDialog = new MaterialDialog.Builder(this);
                seekbarUIDialog.autoDismiss(false);
                seekbarUIDialog.title("Progress bar")
                        .items(uiValues)
                        .itemsCallbackSingleChoice(AppController.getProgressBarStyle(), new ProgressBarStyleCallback(this))
                        .alwaysCallSingleChoiceCallback();
                seekbarUIDialog.show();
                seekbarUIDialog.onPositive(new ProgressBarDialogButtonCallback(this));
                seekbarUIDialog.dismissListener(new ProgressBarDialogDismissListener(this));
                break;

            case R.id.floatingbutton_lyt:
                // Each toggle flips the stored flag and then reads it back, so the checkbox shows
                // what was saved rather than its own tap state.
                AppController.setFloatingButtonEnabled(!AppController.isFloatingButtonEnabled());
                floatingButtonCheckBox.setChecked(AppController.isFloatingButtonEnabled());
                break;

            case R.id.progressbar_position_lyt:
                AppController.setProgressBarPositionEnabled(!AppController.isProgressBarPositionEnabled());
                progressBarPositionCheckBox.setChecked(AppController.isProgressBarPositionEnabled());
                break;

            case R.id.batteryclock_lyt:
                AppController.setBatteryClockEnabled(!AppController.isBatteryClockEnabled());
                batteryClockCheckBox.setChecked(AppController.isBatteryClockEnabled());
                break;

            case R.id.autoplaynext_lyt:
                AppController.setAutoPlayNextEnabled(!AppController.isAutoPlayNextEnabled());
                autoPlayNextCheckBox.setChecked(AppController.isAutoPlayNextEnabled());
                break;

            case R.id.lockapp_lyt:
                in = new Intent(this, LockSettings.class);
                // `in` was declared in the excludemedia case; the switch body is one scope, so it
                // is reused here, and as the last case it needs no break.
                startActivity(in);

        }
    }

    /**
     * Saves the tapped position as the resume setting at once and closes the dialog; returning
     * true accepts the choice.
     */
    static final class ResumePlaybackCallback implements MaterialDialog.ListCallbackSingleChoice {
        final SettingsActivity activity;

        ResumePlaybackCallback(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
            AppController.setResumePlayback(which);
            dialog.dismiss();
            return true;
        }
    }

    /**
     * Closes the dialog on the positive button, which autoDismiss(false) would otherwise leave
     * open.
     */
    static final class ResumeDialogButtonCallback implements MaterialDialog.SingleButtonCallback {
        final SettingsActivity activity;

        ResumeDialogButtonCallback(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
        }
    }

    static final class ResumeDialogDismissListener implements DialogInterface.OnDismissListener {
        final SettingsActivity activity;

        ResumeDialogDismissListener(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
        }
    }

    /**
     * Same pattern as ResumePlaybackCallback, storing the tapped position as the progress bar
     * style: choosing Material stores 1.
     */
    static final class ProgressBarStyleCallback implements MaterialDialog.ListCallbackSingleChoice {
        final SettingsActivity activity;

        ProgressBarStyleCallback(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
            AppController.setProgressBarStyle(which);
            dialog.dismiss();
            return true;
        }
    }

    /**
     * Closes the progress bar dialog on the positive button, since it does not dismiss itself.
     */
    static final class ProgressBarDialogButtonCallback implements MaterialDialog.SingleButtonCallback {
        final SettingsActivity activity;

        ProgressBarDialogButtonCallback(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
        }
    }

    static final class ProgressBarDialogDismissListener implements DialogInterface.OnDismissListener {
        final SettingsActivity activity;

        ProgressBarDialogDismissListener(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
        }
    }
}
