/*
 * Builds a cancelable exit-confirmation dialog for MainActivity that carries a native ad. The
 * constructor prepares the window, starts the ad load into the dialog's frame and wires two
 * buttons. One dismisses the dialog and finishes the activity; the other only dismisses. The
 * dialog is not shown here; it is public so its holder can show it.
 */
package com.music.hdx.videoplayer.Advertize;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.music.hdx.videoplayer.MainActivity;
import com.music.hdx.videoplayer.R;

public final class ExitAdDialog {
    public final MainActivity activity;
    Context context;
    public Dialog dialog;
    private final AdPreloadDialog adPreloader;

    public ExitAdDialog(Context context) {
        this.context = context;
        // The cast comes before the try, so a Context that is not a MainActivity throws here.
        this.activity = (MainActivity) context;
        this.adPreloader = new AdPreloadDialog(this.context);
        try {
            this.dialog = new Dialog(this.context);
            this.dialog.setCancelable(true);
            // It has to be requested before setContentView.
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(R.layout.exit_ad_dialog);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
            this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // The ad request starts while the dialog is still hidden, so the ad can already be in
            // place when the dialog is shown.
            this.adPreloader.loadNativeAd((FrameLayout) this.dialog.findViewById(R.id.loutNativeAds), R.layout.native_exit_dialog);
            TextView textView = (TextView) this.dialog.findViewById(R.id.cancel);
            ((TextView) this.dialog.findViewById(R.id.exitApp)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The dialog is dismissed before finish(), so it is closed while its activity
                    // is still alive.
                    dialog.dismiss();
                    activity.finish();
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception unused) {
        }
    }
}
