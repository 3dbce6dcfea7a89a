/*
 * Prepares what a fingerprint prompt needs, all inside the constructor: it generates an AES key
 * under the alias "exampleGallery" in the Android keystore, builds an AES/CBC/PKCS7 cipher in
 * encrypt mode with that key, and on API 23+ gets the system FingerprintManager. The lock screen
 * reads the package-visible cipher and fingerprintManager fields and wraps the cipher in a
 * CryptoObject for authentication. Setup exceptions are printed and swallowed, so either field can
 * be left null.
 */
package com.music.hdx.videoplayer.LockView;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class FingerprintHelper {


    FingerprintManager fingerprintManager;
    Cipher cipher;
    private final Context context;
    private KeyGenerator keyGenerator;
    private KeyStore keyStore;

    public FingerprintHelper(Context context) {
        this.context = context;

        try {
            // The keystore must be loaded with load(null) before getKey can read the alias in
            // createCipher.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyStore.load(null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23+ the key may be used only after user authentication, which ties its
                // use to a successful fingerprint match.
                keyGenerator.init(new KeyGenParameterSpec.Builder("exampleGallery",
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
            }
            // A key is generated under the same alias each time a helper is constructed.
            keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }

        cipher = createCipher();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) this.context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    /**
     * Returns null if any step throws, for example when the alias holds no key.
     */
    private Cipher createCipher() {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey("exampleGallery", null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cipher;
    }

    /**
     * Implemented by the caller to react to a successful match.
     */
    protected interface FingerprintCallback {
        void onAuthenticated();

    }
}
