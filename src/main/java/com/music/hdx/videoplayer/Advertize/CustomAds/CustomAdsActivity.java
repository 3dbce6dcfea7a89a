/*
 * Lists recommended apps in a three-column grid below a native app-install ad, with
 * swipe-to-refresh. Items come from two JSON strings read from AppController: the primary list,
 * then the secondary one. Gson parses them into one list that the adapter shares. An empty result
 * swaps the grid for a placeholder layout.
 */
package com.music.hdx.videoplayer.Advertize.CustomAds;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.music.hdx.videoplayer.Advertize.AdPreloadDialog;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.entity.TextTriple;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomAdsActivity extends AppCompatActivity {
    public ArrayList<TextTriple> allItems;
    /**
     * Captures the generic List<TextTriple> type, so Gson builds TextTriple elements rather than
     * plain maps.
     */
    Type listType = new com.google.gson.reflect.TypeToken<List<TextTriple>>() {
    }.getType();
    /**
     * Both lists are replaced on every refresh; only their contents are copied into allItems.
     */
    ArrayList<TextTriple> primaryItems;
    ArrayList<TextTriple> secondaryItems;
    private CustomAdsAdapter adapter;
    private CustomAdsActivity activity;
    private LinearLayout noVideoLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ads);
        this.activity = this;
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setTitle(R.string.more_apps);
        this.setSupportActionBar(toolbar);
        // The toolbar's navigation icon acts like the back button.
        this.toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        new AdPreloadDialog(this).loadNativeAd((FrameLayout) findViewById(R.id.loutNativeAds), R.layout.native_app_install_dialog);
        this.allItems = new ArrayList();
        // The adapter keeps this same list object, so refreshList must change it in place.
        // Assigning a new list would leave the adapter showing the old one.
        this.adapter = new CustomAdsAdapter(this, this.allItems);
        this.noVideoLayout = (LinearLayout) findViewById(R.id.no_vdo_found_layout);
        this.recyclerView = (RecyclerView) findViewById(R.id.excludeRecyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.swipeRefresh = (SwipeRefreshLayout)  findViewById(R.id.swipe_refresh);
        this.swipeRefresh.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                refreshList();
            }
        });
        // The first load runs at once; later loads come from the swipe gesture.
        refreshList();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public final void refreshList() {
        this.swipeRefresh.setRefreshing(true);
        this.allItems.clear();
        // Both lists are stored as JSON strings
        if (!AppController.getPrimaryAdsJson().equals("")) {
            this.primaryItems = new com.google.gson.Gson().fromJson(AppController.getPrimaryAdsJson(), this.listType);
        } else {
            this.primaryItems = new ArrayList();
        }
        if (!AppController.getSecondaryAdsJson().equals("")) {
            this.secondaryItems = new com.google.gson.Gson().fromJson(AppController.getSecondaryAdsJson(), this.listType);
        } else {
            this.secondaryItems = new ArrayList();
        }
        // Primary items come first. With 2 primary and 3 secondary entries, positions 0–1 are
        // primary and 2–4 are secondary.
        this.allItems.addAll(this.primaryItems);
        this.allItems.addAll(this.secondaryItems);
        this.adapter.notifyDataSetChanged();
        // When both sources are empty, the grid and its refresh wrapper are hidden and the
        // placeholder layout takes their place.
        if (this.allItems.size() <= 0) {
            this.swipeRefresh.setVisibility(View.GONE);
            this.noVideoLayout.setVisibility(View.VISIBLE);
        } else {
            this.swipeRefresh.setVisibility(View.VISIBLE);
            this.noVideoLayout.setVisibility(View.GONE);
        }
        // Parsing runs on the calling thread, so the spinner set at the start is cleared before
        // this method returns.
        this.swipeRefresh.setRefreshing(false);
    }
}
