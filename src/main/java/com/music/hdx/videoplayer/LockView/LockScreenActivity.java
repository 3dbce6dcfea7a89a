/*
 * PIN entry screen whose job comes from the "Type" intent extra. "CreatePassword" and
 * "ChangePassword" store the entered PIN and switch the lock flags on in AppController. "Unlock"
 * compares the PIN with the stored one and closes the screen on a match. When fingerprint lock is
 * on, it also starts fingerprint authentication through FingerprintHelper and closes on success.
 * The CancellationSignal kept in a field is cancelled in onDestroy, and Back is ignored in Unlock
 * mode.
 */
package com.music.hdx.videoplayer.LockView;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.CustomViews.LetterTileMaker;
import com.music.hdx.videoplayer.R;

public class LockScreenActivity extends AppCompatActivity {

    /**
     * Compared ignoring case against "CreatePassword", "ChangePassword" and "Unlock"; any other
     * value shows a generic label, and a completed PIN then does nothing.
     */
    String type = "";
    PinLockView pinLockView;
    private ImageView lockImage;
    private LetterTileMaker tileGenerator;
    private int tileSize;
    private TypedArray tileColors;
    private TextView lockLable;
    private IndicatorDots indicatorDots;
    /**
     * Set only when fingerprint authentication starts, so it stays null otherwise; onDestroy
     * checks for that.
     */
    private CancellationSignal cancellationSignal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen);
        try {
            type = getIntent().getStringExtra("Type");
        } catch (Exception e) {

        }

        tileGenerator = new LetterTileMaker(this);
        tileSize = getResources().getDimensionPixelSize(R.dimen.letter_tile_size);
        tileColors = getResources().obtainTypedArray(R.array.letter_tile_colors);

        lockImage = (ImageView) findViewById(R.id.img_lock);

        // The switch subject is the constant "lock", so the "lock" case is the only one that runs.
        switch ("lock") {
            case "lock":
                try {
                    Bitmap bitmap;
                    Resources res = this.getResources();
                    bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_lock_black_24dp);
                    // Draws the lock icon on a tile coloured from index 8 of the tile colour
                    // array; if that throws, the catch shows the plain icon instead.
                    lockImage
                            .setImageBitmap(tileGenerator
                                    .getLetterTile(tileSize, tileSize,
                                            tileColors.getColor(8, R.color.lightgrey),
                                            bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    lockImage.
                            setImageResource(R.drawable.ic_lock_black_24dp);
                }

                break;
        }

        lockLable = (TextView) findViewById(R.id.lock_lable);
        if (type.equalsIgnoreCase("CreatePassword")) {
            lockLable.setText("Create Password");
        } else if (type.equalsIgnoreCase("Unlock")) {
            lockLable.setText("Enter Password");
        } else if (type.equalsIgnoreCase("ChangePassword")) {
            lockLable.setText("Change Password");
        } else {
            lockLable.setText("Password");
        }

        pinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        pinLockView.setButtonSize(AppController.dpToPx(130));
        indicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);

        // The indicator dots are attached through the view's field, so the entered digits show as
        // dots.
        pinLockView.mIndicatorDots = indicatorDots;
        pinLockView.setShowDeleteButton(true);
        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                Log.d("LockScreen", "onComplete");
                // Creating and changing both overwrite the stored PIN without checking the old
                // one, then turn on both the general lock and the PIN lock.
                if (type.equalsIgnoreCase("CreatePassword") || type.equalsIgnoreCase("ChangePassword")) {
                    AppController.setLockEnabled(true);
                    AppController.setPinLockEnabled(true);
                    AppController.setPassword(pin);
                    finish();
                } else if (type.equalsIgnoreCase("Unlock")) {
                    String currentPassword = AppController.getPassword();
                    // Compared ignoring case; on a mismatch the entered digits are cleared so the
                    // user can try again, and the screen stays open.
                    if (currentPassword.equalsIgnoreCase(pin)) {
                        finish();
                    } else {
                        pinLockView.resetPinLockView();
                    }
                }
            }

            @Override
            public void onPinChange(String pin) {
                Log.d("LockScreen", "onPinChange");
            }
        });

        // Fingerprint is offered alongside the PIN, not instead of it, so either one can close the
        // screen.
        if (AppController.isFingerprintLockEnabled()) {
            final FingerprintHelper fingerprintHelper = new FingerprintHelper(this);

            final FingerprintHelper.FingerprintCallback callback = new FingerprintHelper.FingerprintCallback() {
                @Override
                public void onAuthenticated() {
                    finish();
                }
            };
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cancellationSignal = new CancellationSignal();
                    // Flags are 0 and the handler is null, so the callbacks come on the main
                    // looper; the CryptoObject wraps the cipher built with the
                    // authentication-bound key.
                    fingerprintHelper.fingerprintManager.authenticate(new FingerprintManager.CryptoObject(fingerprintHelper.cipher), cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                        // Failed matches, help messages and errors only call super; the PIN pad
                        // stays usable in each case.
                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            callback.onAuthenticated();
                        }

                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            super.onAuthenticationHelp(helpMsgId, helpString);
                        }

                        @Override
                        public void onAuthenticationError(int errMsgId, CharSequence errString) {
                            super.onAuthenticationError(errMsgId, errString);
                        }
                    }, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (cancellationSignal != null) {
            // Stops the sensor from listening once the screen goes away, for example after a PIN
            // unlock.
            cancellationSignal.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In Unlock mode Back does nothing, so only a correct PIN or fingerprint closes the
        // screen; in the other modes the user can leave without saving.
        if (!type.equalsIgnoreCase("Unlock")) {
            super.onBackPressed();
        }
    }
}
