package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * STAND-IN for the mobile ads SDK's native ad base (not served by any registry): b.b_2 is one of
 * its images, a() its drawable.
 */
public abstract class b {
    public abstract static class b_2 {
        public abstract Drawable a();
    }
}
