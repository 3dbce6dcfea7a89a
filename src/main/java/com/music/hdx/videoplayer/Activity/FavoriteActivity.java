/*
 * Shows the videos stored as favorites in AppController in a single-column list and lets the user
 * play, share, inspect, delete or unfavorite a selection of them. The list `videos` is the shared
 * state: reloadFavorites refills it from AppController.getFavorites(), and each action walks it
 * and acts on the items whose selected flag is set. Actions arrive by two routes, the contextual
 * action mode in actionModeCallback and the adapter's VideoActionListener in adapterListener,
 * which build the dialog callbacks with clearSelection false and true respectively. onCreate saves
 * the app-wide view and sort types and forces the list view type, and onDestroy writes the saved
 * values back.
 */
package com.music.hdx.videoplayer.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;
import com.music.hdx.videoplayer.Advertize.AdManager;
import com.music.hdx.videoplayer.Advertize.AdPreloadDialog;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.Utils.Mp3Converter;
import com.music.hdx.videoplayer.VideoPlayer.DemoPlayer;
import com.music.hdx.videoplayer.adapter.VideoListAdapter;
import com.music.hdx.videoplayer.dialogs.DeleteDialog;
import com.music.hdx.videoplayer.entity.FileItem;
import com.music.hdx.videoplayer.listing.VideoLoader;
import com.music.hdx.videoplayer.properties.FilePropertiesDialog;

import java.io.File;
import java.util.ArrayList;

public class FavoriteActivity extends AppCompatActivity {

    /**
     * Holds the favorites now shown; reloadFavorites clears and refills this same object instead
     * of replacing it, so the reference passed to the adapter's constructor keeps pointing at the
     * current contents. Each entry's selected flag marks it for the actions below.
     */
    public ArrayList<FileItem> videos;
    VideoListAdapter adapter;
    FilePropertiesDialog propertiesDialog;
    /**
     * Set to this in onCreate; the listeners and nested classes use it as the Context for intents,
     * dialogs and toasts, so it is null until onCreate runs.
     */
    FavoriteActivity hostActivity;
    private Toolbar toolbar;
    private LinearLayout emptyLayout;
    private String savedViewType;
    private String savedSortType;
    private RecyclerView recyclerView;
    private VideoLoader videoLoader;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Starts null and is copied into adapter.actionMode in onCreate while still null;
     * onDestroyActionMode resets this field, while the actions finish the mode through
     * adapter.actionMode.
     */
    private ActionMode actionMode = null;
    private View actionModeView;
    private Mp3Converter mp3Converter;

    /**
     * Drives the contextual bar shown while items are selected; finishing the mode from any action
     * ends in onDestroyActionMode, which clears the adapter's selection.
     */
    public ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // Inflated here because onPrepareActionMode reads its item_count TextView; prepare is
            // called after create, so actionModeView is set by then.
            actionModeView = getLayoutInflater().inflate(R.layout.actionmode, null);
            mode.setCustomView(actionModeView);
            inflater.inflate(R.menu.contextual, menu);
            // The unfavorite item is turned visible here; the other items keep the visibility the
            // menu resource gives them.
            menu.findItem(R.id.menu_unfavorite).setVisible(true);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            TextView tv = (TextView) actionModeView.findViewById(R.id.item_count);
            // Concatenating with an empty string turns the count into a String; passing the int
            // straight to setText would look it up as a string resource id. With 3 items selected,
            // the counter and the title both read 3.
            tv.setText("" + adapter.selectedCount);
            tv.setOnClickListener(null);
            mode.setTitle("" + adapter.selectedCount);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_play:
                    try {
                        // A failure in analytics logging is swallowed so it cannot stop playback.
                        Answers.getInstance().logCustom(new CustomEvent("From Favorites Play"));
                    } catch (Exception e) {
                    }
                    ArrayList<FileItem> itemlist = new ArrayList<>();
                    for (FileItem fi : videos) {
                        if (fi.selected)
                            itemlist.add(fi);
                    }

                    // The player reads its queue from this static field, set before the intent
                    // starts, and the first selected item in list order is the one opened:
                    // selecting items 2 and 5 queues both and opens item 2.
                    DemoPlayer.videoList = itemlist;
                    if (itemlist.size() > 0) {
                        Intent intent = new Intent(hostActivity, DemoPlayer.class);
                        intent.putExtra("videoPath", itemlist.get(0).path);
                        intent.putExtra("isStream", false);
                        startActivity(intent);
                    } else
                        Toast.makeText(hostActivity, "Something went wrong.", Toast.LENGTH_SHORT).show();

                    // Finishing the mode runs onDestroyActionMode, which clears the selection.
                    if (adapter.actionMode != null) adapter.actionMode.finish();
                    break;

                case R.id.menu_share:
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("video/*");
                    ArrayList<Uri> files = new ArrayList<>();
                    for (FileItem fi : videos) {
                        if (fi.selected) {
                            File file = new File(fi.path);
                            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                    FileProvider.getUriForFile(hostActivity, hostActivity.getPackageName()+".provider", file) :
                                    Uri.fromFile(file);
                            files.add(uri);
                        }
                    }
                    // Grants the receiving app write access to the shared content URIs.
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    hostActivity.startActivity(Intent.createChooser(shareIntent, "Share Files"));
                    if (adapter.actionMode != null) adapter.actionMode.finish();
                    break;

                case R.id.menu_property:
                    ArrayList<File> fileList = new ArrayList<>();
                    for (FileItem fi : videos)
                        if (fi.selected)
                            fileList.add(new File(fi.path));
                    // clearSelection false leaves the selection in place when the dialog closes,
                    // since the action mode is still open and clears it when it ends.
                    if (fileList.size() > 0)
                        propertiesDialog.show(hostActivity, fileList, new PropertiesDialogCallback(FavoriteActivity.this, false));
                    else
                        Toast.makeText(hostActivity, "Please select file", Toast.LENGTH_SHORT).show();
                    break;

                case R.id.menu_delete:
                    ArrayList<String> fl = new ArrayList<>();
                    ArrayList<Integer> pos = new ArrayList<>();
                    for (int i = 0; i < videos.size(); i++)
                        if (videos.get(i).selected) {
                            fl.add(videos.get(i).path);
                            pos.add(adapter.getVisibleIndex(i));
                        }
                    // The dialog gets only the paths; on completion DeleteDialogCallback reloads
                    // the list, finishes the action mode and shows a toast, while on cancel the
                    // selection and action mode stay as they are.
                    DeleteDialog deleteDialog = new DeleteDialog(hostActivity);
                    deleteDialog.callback = new DeleteDialogCallback(FavoriteActivity.this, false);
                    deleteDialog.showDeleteDialog(fl);
                    break;

                case R.id.menu_unfavorite:
                    ArrayList<FileItem> items = new ArrayList<>();
                    for (FileItem fi : videos) {
                        if (fi.selected) {
                            items.add(fi);
                            // Selected paths are removed from the favorites store during the loop,
                            // but `videos` itself is not touched there, which would throw
                            // ConcurrentModificationException; reloadFavorites then rebuilds the
                            // list from the store.
                            AppController.removeFavorite(fi.path);
                        }
                    }
                    reloadFavorites();
                    if (adapter.actionMode != null) adapter.actionMode.finish();
                    return true;

                default:
                    // Returning false lets other handlers deal with menu items not listed here.
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Every way the mode ends passes here, so the field is reset and no item stays
            // selected.
            actionMode = null;
            adapter.clearSelection();
        }
    };
    /**
     * Handles the same actions when they come from the adapter rather than the action bar; here
     * the dialog callbacks get clearSelection true, so the selection is cleared without relying on
     * an action mode ending.
     */
    VideoListAdapter.VideoActionListener adapterListener = new VideoListAdapter.VideoActionListener() {
        @Override
        public void onDeleteSelected() {
            ArrayList<String> fl = new ArrayList<>();
            ArrayList<Integer> pos = new ArrayList<>();
            for (int i = 0; i < videos.size(); i++)
                if (videos.get(i).selected) {
                    fl.add(videos.get(i).path);
                    pos.add(adapter.getVisibleIndex(i));
                }
            DeleteDialog deleteDialog = new DeleteDialog(hostActivity);
            deleteDialog.callback = new DeleteDialogCallback(FavoriteActivity.this, true);
            deleteDialog.showDeleteDialog(fl);
        }

        @Override
        public void onShare() {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("video/*");
            ArrayList<Uri> files = new ArrayList<>();
            for (FileItem fi : videos) {
                if (fi.selected) {
                    File file = new File(fi.path);
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                            FileProvider.getUriForFile(hostActivity, hostActivity.getPackageName()+".provider", file) :
                            Uri.fromFile(file);
                    files.add(uri);
                }
            }
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            hostActivity.startActivity(Intent.createChooser(shareIntent, "Share Files"));
            // The selection is cleared directly, and any open mode is finished as well.
            adapter.clearSelection();
            if (adapter.actionMode != null) adapter.actionMode.finish();
        }

        @Override
        public void onShowProperties() {
            ArrayList<File> fileList = new ArrayList<>();
            for (FileItem fi : videos)
                if (fi.selected)
                    fileList.add(new File(fi.path));
            if (fileList.size() > 0)
                propertiesDialog.show(hostActivity, fileList, new PropertiesDialogCallback(FavoriteActivity.this, true));
            else
                Toast.makeText(hostActivity, "Please select file", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRemoveAt(int which) {
            if (videos.size() > 0) {
                AppController.removeFavorite(videos.get(which).path);
                videos.remove(which);
                adapter.notifyDataSetChanged();
                if (videos.size() > 0) {
                    swipeRefresh.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    swipeRefresh.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onConvertToMp3(FileItem item) {
            // Conversion is handed to the Mp3Converter built in onCreate.
            mp3Converter.startConversion(item);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        // Assigned first because the listeners and callbacks use hostActivity as their Context.
        hostActivity = this;
        propertiesDialog = new FilePropertiesDialog();
        mp3Converter = new Mp3Converter(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.favorite);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        new AdPreloadDialog(this);
        AdManager.loadBannerAd((AdView) findViewById(R.id.adView));

        // The list layout is forced here; the previous settings are restored in onDestroy
        savedViewType = AppController.getViewType();
        // The sort type is saved though not changed here, so onDestroy also undoes any sort change
        // made while this screen is open.
        savedSortType = AppController.getSortType();
        AppController.setViewType("list_viewtype");

        videos = new ArrayList<>();
        videoLoader = new VideoLoader(this);

        adapter = new VideoListAdapter(this, videos);
        adapter.listener = adapterListener;
        // This copies the field's current value, which is null at this point.
        adapter.actionMode = actionMode;
        adapter.actionModeCallback = actionModeCallback;
        emptyLayout = (LinearLayout) findViewById(R.id.no_vdo_found_layout);
        recyclerView = (RecyclerView) findViewById(R.id.excludeRecyclerView);

        // A span count of 1 gives a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        // Called last because it uses swipeRefresh, emptyLayout and adapter, all of which must be
        // assigned by now.
        reloadFavorites();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppController.setViewType(savedViewType);
        AppController.setSortType(savedSortType);
    }

    public void reloadFavorites() {
        // The whole reload runs synchronously on the calling thread, so the indicator is switched
        // on and off within one call, which also stops a pull-to-refresh spinner.
        swipeRefresh.setRefreshing(true);
        videos.clear();
        videos.addAll(AppController.getFavorites());
        adapter.notifyDataSetChanged();
        // Exactly one of the list and the empty-state layout is visible: with zero favorites the
        // list is hidden and emptyLayout shown.
        if (videos.size() > 0) {
            swipeRefresh.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            swipeRefresh.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * A pull gesture reruns reloadFavorites on the activity held in the field.
     */
    static final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        final FavoriteActivity activity;

        RefreshListener(FavoriteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            this.activity.reloadFavorites();
        }
    }

    /**
     * clearSelection is true when built from adapterListener and false from the action mode, whose
     * own ending clears the selection.
     */
    static final class PropertiesDialogCallback implements FilePropertiesDialog.PropertyDialogCallback {
        final FavoriteActivity activity;
        final boolean clearSelection;

        PropertiesDialogCallback(FavoriteActivity activity, boolean clearSelection) {
            this.activity = activity;
            this.clearSelection = clearSelection;
        }

        @Override
        public void onDismissed() {
            if (this.clearSelection) this.activity.adapter.clearSelection();
        }
    }

    static final class DeleteDialogCallback implements DeleteDialog.DeleteCallback {
        final FavoriteActivity activity;
        final boolean clearSelection;

        DeleteDialogCallback(FavoriteActivity activity, boolean clearSelection) {
            this.activity = activity;
            this.clearSelection = clearSelection;
        }

        @Override
        public void onCancel() {
            if (this.clearSelection) this.activity.adapter.clearSelection();
        }

        @Override
        public void onComplete() {
            // Re-reads the favorites from AppController before ending any open action mode; the
            // extra clearSelection runs only for the adapterListener route.
            this.activity.reloadFavorites();
            if (this.activity.adapter.actionMode != null) this.activity.adapter.actionMode.finish();
            if (this.clearSelection) this.activity.adapter.clearSelection();
            Toast.makeText(this.activity.hostActivity, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
        }
    }
}
