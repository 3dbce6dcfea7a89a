package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * STAND-IN for the mobile ads SDK's native ad base (not served by any registry): Image is one of
 * its images.
 */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
