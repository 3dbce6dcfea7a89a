package com.music.hdx.videoplayer.Activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh listener whose only job is to reload favorites.
 */
final class FavoriteActivity$1 implements SwipeRefreshLayout.OnRefreshListener {
    final FavoriteActivity activity;

    FavoriteActivity$1(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.reloadFavorites();
    }
}
