package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * STAND-IN for the mobile ads SDK's banner view (not served by any registry). A view that layouts
 * can hold; loadAd(request) loads, and no ad ever fills: the listener hears a failure.
 */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // the listener may be set after the request, as the app does: it is read when the answer comes
        post(new Runnable() {
            @Override
            public void run() {
                AdListener.reportNoFill(listener);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
