/*
 * Fills a caller's frame with a native app-install ad, and can randomly offer the rate dialog. The
 * constructor builds a RateDialog and a borderless, non-cancelable loading dialog from the same
 * Context. loadNativeAd sends one request. When the ad arrives, its listener inflates the caller's
 * layout, binds each asset view to the ad's fields, hides views whose field is missing and
 * registers the ad with the view. A separate listener reveals the frame only when the load
 * succeeds.
 */
package com.music.hdx.videoplayer.Advertize;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.dialogs.RateDialog;

import java.util.List;
import java.util.Random;

public final class AdPreloadDialog {
    private final RateDialog rateDialog;
    Context context;
    /**
     * Built with a transparent window and no title, so only its layout shows; setCancelable(false)
     * stops back presses and outside taps from closing it.
     */
    private Dialog loadingDialog;

    public AdPreloadDialog(Context context) {
        this.context = context;
        this.rateDialog = new RateDialog(context);
        this.loadingDialog = new Dialog(this.context);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.setContentView(R.layout.ad_preload_dialog);
        this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.loadingDialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        this.loadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Despite the name, no ad is requested here; the only effect is the chance of the rate dialog.
     */
    public final void maybeLoadAd() {
        // Shows the rate dialog roughly one time in six
        if (new Random().nextInt(6)==1) {
            rateDialog.showRateDialog();
        }
    }

    public final void loadNativeAd(final FrameLayout frameLayout, final int layoutId) {
        // The ad unit id is read from the NativeAd string resource.
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, context.getResources().getString(R.string.NativeAd));
        adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public final void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                Log.d("LoadAds", "AdvanceNative : onAppInstallAdLoaded: ");
                // layoutId must inflate to a NativeAppInstallAdView root that holds the
                // appinstall_* ids used below. Otherwise this cast or the later view casts throw.
                final NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(layoutId, null);
                // Clears any earlier content, so repeated loads into the same frame leave a single
                // ad view.
                frameLayout.removeAllViews();
                frameLayout.addView(nativeAppInstallAdView);
                final VideoController videoController = nativeAppInstallAd.getVideoController();
                // The callbacks object overrides nothing, so video events are received and
                // ignored.
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {});
                // Registering each asset view tells the ad view which child shows which asset;
                // setNativeAd at the end ties them to this ad.
                nativeAppInstallAdView.setHeadlineView(nativeAppInstallAdView.findViewById(R.id.appinstall_headline));
                nativeAppInstallAdView.setBodyView(nativeAppInstallAdView.findViewById(R.id.appinstall_body));
                nativeAppInstallAdView.setCallToActionView(nativeAppInstallAdView.findViewById(R.id.appinstall_call_to_action));
                nativeAppInstallAdView.setIconView(nativeAppInstallAdView.findViewById(R.id.appinstall_app_icon));
                nativeAppInstallAdView.setPriceView(nativeAppInstallAdView.findViewById(R.id.appinstall_price));
                nativeAppInstallAdView.setStarRatingView(nativeAppInstallAdView.findViewById(R.id.appinstall_stars));
                nativeAppInstallAdView.setStoreView(nativeAppInstallAdView.findViewById(R.id.appinstall_store));
                ((TextView) nativeAppInstallAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
                ((TextView) nativeAppInstallAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
                ((Button) nativeAppInstallAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
                // Any exception while setting the icon, for example when the ad has no icon, is
                // swallowed and leaves the icon view unchanged.
                try {
                    ((ImageView) nativeAppInstallAdView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
                } catch (Exception unused) {
                }
                MediaView mediaView = (MediaView) nativeAppInstallAdView.findViewById(R.id.appinstall_media);
                ImageView imageView = (ImageView) nativeAppInstallAdView.findViewById(R.id.appinstall_image);
                // Video ads use the media view, others fall back to the first image
                if (videoController.hasVideoContent()) {
                    nativeAppInstallAdView.setMediaView(mediaView);
                    imageView.setVisibility(View.GONE);
                } else {
                    nativeAppInstallAdView.setImageView(imageView);
                    mediaView.setVisibility(View.GONE);
                    // Only the first image is shown. A null or empty list leaves the image view
                    // blank.
                    List<NativeAd.Image> images = nativeAppInstallAd.getImages();
                    if (images != null && images.size() > 0) {
                        imageView.setImageDrawable(images.get(0).getDrawable());
                    }
                }
                // A missing price, store or rating uses INVISIBLE rather than GONE, so the layout
                // keeps that space and does not shift.
                if (nativeAppInstallAd.getPrice() == null) {
                    nativeAppInstallAdView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAppInstallAdView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAppInstallAdView.getPriceView()).setText(nativeAppInstallAd.getPrice());
                }
                if (nativeAppInstallAd.getStore() == null) {
                    nativeAppInstallAdView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAppInstallAdView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAppInstallAdView.getStoreView()).setText(nativeAppInstallAd.getStore());
                }
                if (nativeAppInstallAd.getStarRating() == null) {
                    nativeAppInstallAdView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) nativeAppInstallAdView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
                    nativeAppInstallAdView.getStarRatingView().setVisibility(View.VISIBLE);
                }
                // Called last, after every asset view is filled, so the ad is bound to the
                // completed view.
                nativeAppInstallAdView.setNativeAd(nativeAppInstallAd);
            }
        });
        // The same builder also gets this general listener. build() then creates the loader, and
        // loadAd sends one request that marks one device as a test device.
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int i) {
                // A failure is only logged: the frame keeps its current visibility and no second
                // request is made.
                Log.d("LoadAds", "AdvanceNative : onAdFailedToLoad: ");
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
            }

            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                // The frame is revealed here, so a caller's frame can start hidden and appear only
                // when an ad arrives.
                frameLayout.setVisibility(View.VISIBLE);
            }
        }).build().loadAd(new AdRequest.Builder().addTestDevice("7DF7F8EAE82545E393C22DFE93D524EA").build());
    }
}
