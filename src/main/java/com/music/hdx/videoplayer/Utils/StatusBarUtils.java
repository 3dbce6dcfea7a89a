/*
 * Pushes a top-level view's content below the status bar, on KitKat and later only. It adds the
 * platform's status bar height to both the view's top padding and its layout height.
 */
package com.music.hdx.videoplayer.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

public final class StatusBarUtils {


    /**
     * @param view A view whose height should be adjusted for accomodating
     *             the status bar. For example, this should be a top level
     *             layout.
     */
    public static void addStatusBarPadding(View view) {
        if (!isKitKatOrLater()) {
            return;
        }

        int statusBarHeight = getSystemDimensionPixels(view.getContext(),
                "status_bar_height");

        view.setPadding(view.getPaddingLeft(),
                view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(),
                view.getPaddingBottom());

        // Growing the height by the added padding keeps the content area the same size. The view
        // must already have layout params, and each call adds the height again.
        view.getLayoutParams().height += statusBarHeight;

    }

    private static boolean isKitKatOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private static int getSystemDimensionPixels(Context context, String key) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(key, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and then nothing is added.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

}
