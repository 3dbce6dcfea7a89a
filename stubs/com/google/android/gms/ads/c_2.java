package com.google.android.gms.ads;

/**
 * STAND-IN for the mobile ads SDK's ad request (not served by any registry), under the short names
 * the app calls: c_2.a_2 is its builder, a(deviceId) adds a test device, a() builds.
 */
public final class c_2 {

    public static final class a_2 {
        public a_2 a(String testDeviceId) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
