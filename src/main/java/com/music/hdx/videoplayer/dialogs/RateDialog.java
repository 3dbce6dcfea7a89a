/*
 * Shows a rate-this-app prompt unless AppController reports the app as already rated. It has three
 * actions. Rating opens the rating flow and records the app as rated, so later calls show nothing.
 * Cancel only dismisses, so the prompt can appear again on the next call. The more-apps action
 * starts CustomAdsActivity and dismisses.
 */
package com.music.hdx.videoplayer.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.music.hdx.videoplayer.Advertize.CustomAds.CustomAdsActivity;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.Utils.AppRating;

public final class RateDialog {
    Context context;

    public RateDialog(Context ctx) {
        this.context = ctx;
    }

    public final void showRateDialog() {
        // This flag is the only guard, so once the app is marked rated every later call returns
        // without building a dialog.
        if (!AppController.isAppRated()) {
            final Dialog dialog = new Dialog(this.context);
            // Unlike the other dialogs in this package, this one can be dismissed with the back
            // key or an outside tap.
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rateapp_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
            dialog.show();
            AppCompatImageView materialDrawableView = (AppCompatImageView) dialog.findViewById(R.id.material_design_icon);
            // The icon resource is chosen by API level, with one drawable for Lollipop and later
            // and another for older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                materialDrawableView.setImageResource(R.drawable.rateus_icons);
            } else {
                materialDrawableView.setImageResource(R.drawable.rateus_icons_not_vector);
            }
            TextView moreApp = (TextView) dialog.findViewById(R.id.moreApp);
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
            ((TextView) dialog.findViewById(R.id.rateApp)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AppRating.rateApp(RateDialog.this.context);
                    // The app is marked rated right after the rating flow is launched, without
                    // knowing whether a rating was actually given.
                    AppController.setAppRated();
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });
            moreApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The activity is started from the context passed to the constructor.
                    Intent intent = new Intent(RateDialog.this.context, CustomAdsActivity.class);
                    RateDialog.this.context.startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
    }
}
