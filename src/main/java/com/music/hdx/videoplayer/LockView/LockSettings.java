/*
 * Settings screen for the app lock, with three switches: general lock, PIN lock and fingerprint
 * lock. The row and the switch for each option run the same logic. The state lives in
 * AppController flags, and onResume reads them back to set the switches, show or hide the
 * change-password row and detect enrolled fingerprints. Turning on the general lock or the PIN
 * lock opens LockScreenActivity in "CreatePassword" mode, and turning either one off clears all
 * three flags. Fingerprint needs a PIN first; when the PIN or an enrolled fingerprint is missing,
 * showSetupDialog offers to create one or to open the system security settings.
 */
package com.music.hdx.videoplayer.LockView;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.music.hdx.videoplayer.Advertize.AdManager;
import com.music.hdx.videoplayer.Advertize.AdPreloadDialog;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.CustomViews.LetterTileMaker;
import com.music.hdx.videoplayer.R;

public class LockSettings extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * These only reflect the AppController flags; onResume resets them from the stored values
     * after every return to this screen.
     */
    SwitchCompat pinLockSwitch, fingerprintSwitch, enableLockSwitch;

    private LetterTileMaker tileGenerator;
    private int tileSize;
    private TypedArray tileColors;
    private Dialog alertDialog;
    private LinearLayout fingerprintLayout, pinLockLayout, changePasswordLayout, enableLockLayout;
    /**
     * Set in onResume to whether at least one fingerprint is enrolled; it stays false when the API
     * is below 23 or there is no sensor, and in those cases the fingerprint row is hidden anyway.
     */
    boolean hasFingerprint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_settings);
        // The slide comes in from the bottom, and the status and navigation bar backgrounds are
        // excluded so they don't move with the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide(Gravity.BOTTOM);
            slide.excludeTarget(android.R.id.navigationBarBackground, true);
            slide.excludeTarget(android.R.id.statusBarBackground, true);

            getWindow().setEnterTransition(slide);
        }
        hasFingerprint = false;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lock_settings));

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> navigateBack(view));


        tileGenerator = new LetterTileMaker(this);
        tileSize = getResources().getDimensionPixelSize(R.dimen.letter_tile_size);
        // Obtained here and recycled in onDestroy.
        tileColors = getResources().obtainTypedArray(R.array.letter_tile_colors);

        enableLockSwitch = (SwitchCompat) findViewById(R.id.switchEnableLock);
        fingerprintSwitch = (SwitchCompat) findViewById(R.id.switchFingerprint);
        pinLockSwitch = (SwitchCompat) findViewById(R.id.switchPinLock);
        changePasswordLayout = (LinearLayout) findViewById(R.id.changepassword_layout);
        enableLockLayout = (LinearLayout) findViewById(R.id.enablelock_layout);
        fingerprintLayout = (LinearLayout) findViewById(R.id.fingerprint_layout);
        pinLockLayout = (LinearLayout) findViewById(R.id.pinlock_layout);
        // When the lock is off, the switch is checked before the PIN screen opens. The flags
        // change only when a PIN is completed there, so if the user backs out, onResume on return
        // unchecks the switch again.
        enableLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppController.isLockEnabled()) {
                    enableLockSwitch.setChecked(true);
                    Intent createIntent = new Intent(LockSettings.this, LockScreenActivity.class);
                    createIntent.putExtra("Type", "CreatePassword");
                    startActivity(createIntent);
                } else {
                    // Turning the lock off also clears the PIN and fingerprint flags, because both
                    // only work under the general lock.
                    AppController.setPinLockEnabled(false);
                    AppController.setLockEnabled(false);
                    AppController.setFingerprintLockEnabled(false);

                    pinLockSwitch.setChecked(false);
                    fingerprintSwitch.setChecked(false);
                    enableLockSwitch.setChecked(false);
                }
            }
        });
        // A SwitchCompat toggles itself when tapped, so both branches set its state explicitly to
        // match the flag logic rather than the tap.
        enableLockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppController.isLockEnabled()) {
                    enableLockSwitch.setChecked(true);
                    Intent createIntent = new Intent(LockSettings.this, LockScreenActivity.class);
                    createIntent.putExtra("Type", "CreatePassword");
                    startActivity(createIntent);
                } else {
                    AppController.setPinLockEnabled(false);
                    AppController.setLockEnabled(false);
                    AppController.setFingerprintLockEnabled(false);
                    pinLockSwitch.setChecked(false);
                    fingerprintSwitch.setChecked(false);
                    enableLockSwitch.setChecked(false);
                }
            }
        });
        // Keyed on the PIN flag rather than the general lock flag; turning the PIN off also clears
        // the general lock and fingerprint flags.
        pinLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppController.isPinLockEnabled()) {
                    pinLockSwitch.setChecked(true);
                    Intent createIntent = new Intent(LockSettings.this, LockScreenActivity.class);
                    createIntent.putExtra("Type", "CreatePassword");
                    startActivity(createIntent);
                } else {
                    AppController.setPinLockEnabled(false);
                    AppController.setLockEnabled(false);
                    AppController.setFingerprintLockEnabled(false);

                    pinLockSwitch.setChecked(false);
                    fingerprintSwitch.setChecked(false);
                    enableLockSwitch.setChecked(false);
                }
            }
        });
        pinLockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppController.isPinLockEnabled()) {
                    pinLockSwitch.setChecked(true);
                    Intent createIntent = new Intent(LockSettings.this, LockScreenActivity.class);
                    createIntent.putExtra("Type", "CreatePassword");
                    startActivity(createIntent);
                } else {
                    AppController.setPinLockEnabled(false);
                    AppController.setLockEnabled(false);
                    AppController.setFingerprintLockEnabled(false);

                    pinLockSwitch.setChecked(false);
                    fingerprintSwitch.setChecked(false);
                    enableLockSwitch.setChecked(false);
                }
            }
        });
        // Three outcomes. With no PIN, the setup dialog asks for one. With fingerprint already on,
        // only that flag is cleared. With a PIN and an enrolled fingerprint, all three flags are
        // set; for example, PIN on, fingerprint off and hasFingerprint true turns fingerprint lock
        // on. Without an enrolled fingerprint, the dialog points to the security settings.
        fingerprintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!AppController.isPinLockEnabled()) {
                    showSetupDialog("pinlock");
                } else {
                    if (AppController.isFingerprintLockEnabled()) {
                        AppController.setFingerprintLockEnabled(false);
                        fingerprintSwitch.setChecked(false);
                    } else if (hasFingerprint) {
                        AppController.setFingerprintLockEnabled(true);
                        AppController.setLockEnabled(true);
                        AppController.setPinLockEnabled(true);
                        fingerprintSwitch.setChecked(true);
                    } else {
                        showSetupDialog("fingerprint");
                    }
                }
            }
        });
        // Same as the row, except the enable branch doesn't set the switch, because the tap has
        // already toggled it on.
        fingerprintSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppController.isPinLockEnabled()) {
                    showSetupDialog("pinlock");
                } else {
                    if (AppController.isFingerprintLockEnabled()) {
                        AppController.setFingerprintLockEnabled(false);
                        fingerprintSwitch.setChecked(false);
                    } else if (hasFingerprint) {
                        AppController.setFingerprintLockEnabled(true);
                        AppController.setLockEnabled(true);
                        AppController.setPinLockEnabled(true);
                    } else {
                        showSetupDialog("fingerprint");
                    }
                }
            }
        });
        // Only acts when a PIN exists; onResume also hides this row when there is none.
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.isPinLockEnabled()) {
                    Intent createIntent = new Intent(LockSettings.this, LockScreenActivity.class);
                    createIntent.putExtra("Type", "ChangePassword");
                    startActivity(createIntent);
                }
            }
        });


        // Builds the ad preload dialog and loads the banner at the bottom of the screen.
        new AdPreloadDialog(this);
        AdView mAdView = findViewById(R.id.adView);
        AdManager.loadBannerAd(mAdView);

    }

    /**
     * Toolbar navigation is handled like the system Back button.
     */
    private void navigateBack(View view) {
        onBackPressed();
    }

    /**
     * A type of "pinlock" asks for a password; any other value is treated as the
     * missing-fingerprint case. The dialog is recreated on every call and kept in alertDialog so
     * the button listeners can dismiss it.
     */
    private void showSetupDialog(final String type) {
        alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.lock_alert_dialog);

        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ImageView img = (ImageView) alertDialog
                .findViewById(R.id.imgAction);

        try {
            Bitmap bitmap;
            Resources res = this.getResources();
            // The switch subject is the constant "lock", so the icon is always the lock drawable.
            switch ("lock") {
                case "lock":
                    bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_lock_black_24dp);
                    break;
                default:
                    bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_lock_black_24dp);
            }

            // The tile is coloured from index 6 of the tile colour array; if drawing fails, the
            // catch shows the plain icon.
            img.setImageBitmap(tileGenerator.getLetterTile(
                    tileSize,
                    tileSize,
                    tileColors.getColor(6,
                            R.color.lightgrey), bitmap));

        } catch (Exception e) {
            e.printStackTrace();

            switch ("lock") {
                case "lock":
                    img.setImageResource(R.drawable.ic_lock_black_24dp);
                    break;
            }
        }

        TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txt_alert_lable);
        if (type.equals("pinlock")) {
            txtTitle.setText("Please set any password first, to active this lock.");
        } else {
            txtTitle.setText("Can't find any fingerprint. Please set a fingerprint first.");
        }
        TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btn_cancel);
        TextView btnAction = (TextView) alertDialog.findViewById(R.id.btn_set);

        alertDialog.show();

        // A switch tap may already have toggled the fingerprint switch, so cancelling resets it
        // from the stored flag.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (AppController.isFingerprintLockEnabled()) {
                    fingerprintSwitch.setChecked(true);
                } else
                    fingerprintSwitch.setChecked(false);
            }
        });

        // For "pinlock" it opens the PIN screen in create mode; otherwise it opens the system
        // security settings to enrol a fingerprint, and onResume rechecks enrolment on return.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (type.equals("pinlock")) {
                    Intent createIntent = new Intent(LockSettings.this, LockScreenActivity.class);
                    createIntent.putExtra("Type", "CreatePassword");
                    startActivity(createIntent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    LockSettings.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The change-password row is shown only while a PIN lock exists.
        if (AppController.isPinLockEnabled()) {
            pinLockSwitch.setChecked(true);
            changePasswordLayout.setVisibility(View.VISIBLE);
        } else {
            pinLockSwitch.setChecked(false);
            changePasswordLayout.setVisibility(View.GONE);
        }
        if (AppController.isFingerprintLockEnabled()) {
            fingerprintSwitch.setChecked(true);
        } else
            fingerprintSwitch.setChecked(false);

        if (AppController.isLockEnabled()) {
            enableLockSwitch.setChecked(true);
        } else
            enableLockSwitch.setChecked(false);

        // Fingerprint support needs API 23+ and a detected sensor; without either, the row is
        // hidden and hasFingerprint keeps its previous value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    hasFingerprint = false;
                } else {
                    hasFingerprint = true;
                }
            } else {
                fingerprintLayout.setVisibility(View.GONE);
            }
        } else {
            fingerprintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the colour array obtained in onCreate.
        tileColors.recycle();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes up to the parent activity and then still passes the item on to super.
            NavUtils.navigateUpFromSameTask(this);
        }

        return super.onOptionsItemSelected(item);
    }

}
