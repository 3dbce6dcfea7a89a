/*
 * Builds the navigation drawer's content view and routes each menu row click: it closes the
 * drawer, then opens favourites, settings, about or the more-apps screen, rates the app, or shows
 * a network-stream dialog. The host must call setupDrawer with its DrawerLayout and Toolbar. That
 * call stores the layout used by onClick and toggleDrawer, and installs a toggle that refreshes
 * the options menu on open and close and fades the toolbar while sliding. The stream dialog checks
 * a typed URL and starts DemoPlayer with it.
 */
package com.music.hdx.videoplayer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.music.hdx.videoplayer.Advertize.CustomAds.CustomAdsActivity;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.Utils.AppRating;
import com.music.hdx.videoplayer.VideoPlayer.DemoPlayer;

public class DrawerFragment extends Fragment implements View.OnClickListener {

    public TextView versionText;
    /**
     * Set from getActivity() in onCreateView and used by onClick for intents, inflation and
     * toasts; null until the view is created.
     */
    Context context;
    /**
     * Null until setupDrawer runs; onClick and toggleDrawer both read it.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private int menuState=1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_layout, container, false);
        context=getActivity();
        versionText = view.findViewById(R.id.txt_app_version);

        final LinearLayout homeLinear = view.findViewById(R.id.homeLinear);
        final LinearLayout favouritesLinear = view.findViewById(R.id.favouritesLinear);
        final LinearLayout networkStreamLinear = view.findViewById(R.id.networkStreamLinear);
        final LinearLayout recentLinear = view.findViewById(R.id.recentLinear);
        final LinearLayout settingsLinear = view.findViewById(R.id.settingsLinear);
        final LinearLayout rateUsLinear = view.findViewById(R.id.rateUsLinear);
        final LinearLayout moreAppsLinear = view.findViewById(R.id.moreAppsLinear);
        final LinearLayout aboutUsLinear = view.findViewById(R.id.aboutUsLinear);
        // All eight rows share this fragment's onClick, which tells them apart by view id.
        homeLinear.setOnClickListener(this);
        favouritesLinear.setOnClickListener(this);
        networkStreamLinear.setOnClickListener(this);
        recentLinear.setOnClickListener(this);
        settingsLinear.setOnClickListener(this);
        rateUsLinear.setOnClickListener(this);
        moreAppsLinear.setOnClickListener(this);
        aboutUsLinear.setOnClickListener(this);
        // Same version lookup as the About screen: versionName prefixed with "Version ", or the
        // label hidden if the lookup fails.
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            String version = info.versionName;
            versionText.setText("Version " + version);
        } catch (Exception e1) {
            versionText.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Must be called once the host has its DrawerLayout and Toolbar; until then drawerLayout stays
     * null.
     */
    public final void setupDrawer(final DrawerLayout drawerLayout, final Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Invalidating the options menu makes the activity rebuild its menu to match the
                // drawer state.
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 (closed) to 1 (open), so alpha falls from 1 to 0.5. Half
                // open, 0.5 gives 1 - 0.25 = 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        // enable the drawer indicator
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.setToolbarNavigationClickListener(view -> toggleDrawer(view));
        // Adding the toggle as a drawer listener is what delivers the open, close and slide
        // callbacks above.
        drawerLayout.addDrawerListener(drawerToggle);
        // Posting defers syncState until the layout's queued UI work has run, so the drawer's open
        // state is settled when it is read.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // sync the indicator with the drawer's open state
                drawerToggle.syncState();
            }
        });
    }

    /**
     * Reached through the listener assigned above. Picks one of the two drawer calls depending on
     * what isDrawerOpen reports.
     */
    private void toggleDrawer(View v) {
        if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        try{
            // Closing first makes every row click also collapse the drawer. If setupDrawer has not
            // run, drawerLayout is null, and the exception is caught so the click still goes on.
            drawerLayout.closeDrawer(GravityCompat.START);
        }catch (Exception w){}
        int viewId=v.getId();
        switch (viewId)
        {
            case R.id.homeLinear:
                Toast.makeText(getActivity(), "Home", Toast.LENGTH_SHORT).show();
                break;

            case R.id.favouritesLinear:
                startActivity(new Intent(context,FavoriteActivity.class));
                break;

            case R.id.networkStreamLinear:
                // stream_dialog reuses the edFeedbackDetails id for its URL field.
                final View streamView = LayoutInflater.from(context).inflate(R.layout.stream_dialog, null, false);
                final EditText urlInput = (EditText) streamView.findViewById(R.id.edFeedbackDetails);
                MaterialDialog.Builder builder= new MaterialDialog.Builder(context);
                // With autoDismiss off, the dialog stays open after an invalid URL; Play and
                // Cancel dismiss it themselves.
                builder.autoDismiss(false);
                builder.title(R.string.network_stream)
                        .customView(streamView, false)
                        .positiveText("Play")
                        .positiveColor(ContextCompat.getColor(context, R.color.colorAccent))
                        .negativeText("Cancel")
                        .negativeColor(ContextCompat.getColor(context, R.color.black))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog inputDialog, DialogAction dialogAction) {
                                String message = urlInput.getText().toString();
                                // Patterns.WEB_URL must match the whole text, so input with spaces
                                // is rejected and only a toast is shown.
                                boolean isValidUrl = Patterns.WEB_URL.matcher(message).matches();
                                if (!TextUtils.isEmpty(message) && isValidUrl) {
                                    try {
                                        // Analytics logging has its own try, so a logging failure
                                        // cannot block playback.
                                        Answers.getInstance().logCustom(new CustomEvent("Network Stream Played"));
                                    } catch (Exception e) {
                                    }
                                    // The URL goes under the videoPath key, with isStream set to
                                    // true.
                                    Intent intent = new Intent(context, DemoPlayer.class);
                                    intent.putExtra("videoPath", message);
                                    intent.putExtra("isStream", true);
                                    startActivity(intent);
                                    inputDialog.dismiss();
                                } else {
                                    Toast.makeText(context, "Please enter valid URL.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog inputDialog, DialogAction dialogAction) {
                                inputDialog.dismiss();
                            }
                        });
                builder.show();
                break;

            case R.id.settingsLinear:
                startActivity(new Intent(context,SettingsActivity.class));
                break;
            case R.id.rateUsLinear:
                AppRating.rateApp(context);
                break;
            case R.id.moreAppsLinear:
                try {
                    // Same guard as the stream case: the event is logged if possible, and the
                    // screen opens either way.
                    Answers.getInstance().logCustom(new CustomEvent("MoreApp Clicked"));
                } catch (Exception e) {
                }
                startActivity(new Intent(context,CustomAdsActivity.class));
                break;
            case R.id.aboutUsLinear:
                startActivity(new Intent(context, AboutActivity.class));
                break;
        }
    }
}
