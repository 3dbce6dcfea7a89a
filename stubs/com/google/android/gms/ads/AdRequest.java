package com.google.android.gms.ads;

/**
 * STAND-IN for the mobile ads SDK's ad request (not served by any registry), with the builder the
 * app calls.
 */
public final class AdRequest {

    public static final class Builder {
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
