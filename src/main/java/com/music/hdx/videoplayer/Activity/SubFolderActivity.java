/*
 * Shows the videos of one media bucket, chosen by the "BucketID" and "BucketName" intent extras,
 * as a list the user can sort, filter, switch view type for and refresh. onCreate builds the
 * VideoAdapter and VideoLoader, and once storage permission is present, showVideos sets the
 * adapter up and calls loadVideos. loadVideos fetches on an AsyncTask and refills the static
 * videoList on the UI thread. View type, sort type, sort order and visible fields live in
 * AppController, so this screen shares them with the rest of the app. It forces list view on entry
 * and puts the earlier view and sort types back when destroyed.
 */
package com.music.hdx.videoplayer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.MainActivity;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.Advertize.AdManager;
import com.music.hdx.videoplayer.Advertize.AdPreloadDialog;
import com.music.hdx.videoplayer.Utils.PermissionChecker;
import com.music.hdx.videoplayer.adapter2.VideoAdapter;
import com.music.hdx.videoplayer.entity.FileItem;
import com.music.hdx.videoplayer.listing.VideoLoader;

import java.util.ArrayList;

public class SubFolderActivity extends AppCompatActivity
{
    String viewType;
    String sortType;
    /**
     * Passed to every loadVideos call; it is null when the intent carries no "BucketID" extra.
     */
    String bucketId;
    String bucketName;
    VideoAdapter videoAdapter;
    private Toolbar toolbar;
    /**
     * Static, so one list is shared by every instance. loadVideos clears and refills it rather
     * than replacing it, so the instance given to setup stays the one being filled, while
     * sortVideos swaps in the list returned by sortList.
     */
    public static ArrayList<FileItem> videoList;
    /**
     * Assigned only in onCreateOptionsMenu, yet collapseListener and onOptionsItemSelected call
     * collapseActionView on it, so both rely on the menu being created first.
     */
    private MenuItem searchItem;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout emptyLayout;
    private VideoLoader videoLoader;
    private AdPreloadDialog adPreloadDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_subfolder);
        this.bucketId = this.getIntent().getStringExtra("BucketID");
        this.bucketName = this.getIntent().getStringExtra("BucketName");
        this.toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        // When the extra is absent the title is left as the activity's default label.
        if(this.bucketName != null) {
            this.setTitle(this.bucketName);
        }
        this.setSupportActionBar(this.toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AdManager.showInterstitialAd(3);
        this.adPreloadDialog = new AdPreloadDialog(this);
        this.adPreloadDialog.maybeLoadAd();
        videoList = new ArrayList<>();
        // The current settings are kept here and restored in onDestroy
        this.viewType = AppController.getViewType();
        this.sortType = AppController.getSortType();
        // Forces the file list view type while this screen is open, whatever the global setting
        // was before.
        AppController.setViewType("list_viewtype");
        this.emptyLayout = (LinearLayout)this.findViewById(R.id.no_vdo_found_layout);
        this.swipeRefresh = (SwipeRefreshLayout)this.findViewById(R.id.swipe_refresh);
        this.swipeRefresh.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.videoRecyclerView);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public final void onRefresh() {
                SubFolderActivity.this.loadVideos(SubFolderActivity.this.bucketId);
            }
        });
        (this.videoAdapter = new VideoAdapter(this)).collapseListener = this.collapseListener;
        this.videoLoader = new VideoLoader(this);
        // Without storage permission nothing is loaded here; only a grant for request 102 in
        // onRequestPermissionsResult starts the first load.
        if(new PermissionChecker(this).hasStoragePermission()) {
            this.showVideos(this.bucketId);
        }
    }

    /**
     * Collapsing the search also reloads the bucket, so the full, unfiltered list comes back.
     */
    MainActivity.SearchCollapseListener collapseListener = new MainActivity.SearchCollapseListener() {
        public final void onSearchCollapsed() {
            SubFolderActivity.this.searchItem.collapseActionView();
            SubFolderActivity.this.loadVideos(SubFolderActivity.this.bucketId);
        }
    };

    public void onResume() {
        super.onResume();
        // The shared flag is only read here, so each resume reloads the bucket for as long as it
        // stays set.
        if(AppController.needsRefresh) {
            this.loadVideos(this.bucketId);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // The list view forced in onCreate and any sort type chosen here are replaced by the
        // values captured on entry.
        AppController.setViewType(this.viewType);
        AppController.setSortType(this.sortType);
    }

    /**
     * setup must come before loadVideos so that the adapter is bound to the RecyclerView and the
     * shared list before the first result arrives.
     */
    private void showVideos(String bucketId) {
        this.videoAdapter.setup(this.recyclerView, videoList);
        this.loadVideos(bucketId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(">>> onActivityResult........" + requestCode + "::" + resultCode);
        Uri treeUri;
        // The chosen tree URI is stored, and its read and write grant bits are made persistable,
        // which needs API 19.
        if(requestCode == 3) {
            treeUri = null;
            String uriString = AppController.getTreeUri();
            // Keeps the previously saved tree URI, or null if none was saved.
            Uri prevUri = uriString != null ? Uri.parse(uriString) : null;
            if(resultCode == Activity.RESULT_OK) {
                treeUri = data.getData();
                if(treeUri != null) {
                    AppController.setTreeUri(treeUri.toString());
                }
            }
            if(resultCode == Activity.RESULT_OK) {
                // Keeps only the read and write grant bits of the returned intent's flags; if it
                // carries read, write and other flags, only read and write are passed on.
                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                }
            }
            if (resultCode != Activity.RESULT_OK) {
                if (treeUri != null) {
                    AppController.setTreeUri(prevUri.toString());
                }
            }
        } else if(requestCode == 100 && resultCode == 101) {
            this.loadVideos(this.bucketId);
            AdManager.showInterstitialAd(1);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 102) {
            // An empty grantResults array means the request was cancelled, so nothing is loaded.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showVideos(bucketId);
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.mainmenu, menu);
        SubMenu subMenu;
        (subMenu = menu.findItem(R.id.viewAs).getSubMenu()).findItem(R.id.folderView).setVisible(false);
        // The check marks mirror the global settings; a stored value that matches none of these
        // strings leaves every item unchecked.
        if(AppController.getViewType().equalsIgnoreCase("time_viewtype")) {
            subMenu.findItem(R.id.timeView).setChecked(true);
        } else if(AppController.getViewType().equalsIgnoreCase("folder_viewtype")) {
            subMenu.findItem(R.id.folderView).setChecked(true);
        } else if(AppController.getViewType().equalsIgnoreCase("list_viewtype")) {
            subMenu.findItem(R.id.fileView).setChecked(true);
        }

        subMenu = menu.findItem(R.id.sortAs).getSubMenu();
        if(AppController.getSortType().equalsIgnoreCase("sort_name")) {
            subMenu.findItem(R.id.sortName).setChecked(true);
        } else if(AppController.getSortType().equalsIgnoreCase("sort_date")) {
            subMenu.findItem(R.id.sortDate).setChecked(true);
        } else if(AppController.getSortType().equalsIgnoreCase("sort_size")) {
            subMenu.findItem(R.id.sortSize).setChecked(true);
        }

        // The sort order item is checked when the order is ascending.
        subMenu.findItem(R.id.sortOrder).setChecked(AppController.isSortAscending());
        // The search item is captured here for later collapsing. Each query change filters on the
        // lower-cased text, and the filter is skipped while the adapter has no listAdapter.
        SearchView sv = (SearchView)MenuItemCompat.getActionView(this.searchItem = menu.findItem(R.id.menu_search));
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public final boolean onQueryTextChange(String s) {
                if(videoAdapter.listAdapter != null) {
                    videoAdapter.listAdapter.filter(s.toLowerCase());
                }

                // Returning false leaves the SearchView's default handling in place; returning
                // true on submit consumes the submit.
                return false;
            }

            public final boolean onQueryTextSubmit(String s) {
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection first collapses the search, so any filter ends before the list is sorted
        // or reloaded.
        this.searchItem.collapseActionView();
        switch(item.getItemId()) {
            case R.id.sortDate:
                item.setChecked(true);
                AppController.setSortType("sort_date");
                this.sortVideos();
                return true;
            case R.id.sortName:
                item.setChecked(true);
                AppController.setSortType("sort_name");
                this.sortVideos();
                return true;
            case R.id.sortSize:
                item.setChecked(true);
                AppController.setSortType("sort_size");
                this.sortVideos();
                return true;
            case R.id.sortOrder:
                // Checks the item with the inverse of the stored flag, then stores that inverse.
                // For example, ascending true leaves the item unchecked and the flag false, which
                // matches what onCreateOptionsMenu shows.
                item.setChecked(!AppController.isSortAscending());
                AppController.setSortAscending(!AppController.isSortAscending());
                this.sortVideos();
                return true;
            // View type changes reload from the loader instead of re-sorting the current list.
            case R.id.timeView:
                item.setChecked(true);
                AppController.setViewType("time_viewtype");
                this.loadVideos(this.bucketId);
                return true;
            case R.id.folderView:
                item.setChecked(true);
                AppController.setViewType("folder_viewtype");
                this.loadVideos(this.bucketId);
                return true;
            case R.id.fileView:
                item.setChecked(true);
                AppController.setViewType("list_viewtype");
                this.loadVideos(this.bucketId);
                return true;
            case R.id.menu_refresh:
                this.loadVideos(this.bucketId);
                return true;
            case R.id.fieldMenu:
                // When no fields are saved, the dialog opens with nothing preselected.
                Integer[] selectedFieldsTemp = new Integer[0];
                Integer[] selectedFields = AppController.getVisibleFields();
                if(selectedFields != null) {
                    selectedFieldsTemp = selectedFields;
                }

                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.autoDismiss(false);
                // The chosen indexes are saved globally and the list adapter, if present, reloads
                // its view options so the rows show the new fields.
                builder.title(R.string.fields).items(R.array.fields).itemsCallbackMultiChoice(selectedFieldsTemp, new MaterialDialog.ListCallbackMultiChoice() {
                    public final boolean onSelection(MaterialDialog dialog, Integer[] selected, CharSequence[] texts) {
                        AppController.setVisibleFields(selected);
                        if(videoAdapter.listAdapter != null) {
                            videoAdapter.listAdapter.loadViewOptions();
                        }

                        return false;
                    }
                }).positiveText(R.string.ok).negativeText(android.R.string.cancel);
                builder.show();
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                return true;
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each call starts its own task. The spinner turns on before the fetch and off after the list
     * is refilled, and when calls overlap, the task that finishes last decides what is shown.
     */
    public final void loadVideos(final String bucketID) {
        (new AsyncTask<Void, Void, ArrayList<FileItem>>() {
            protected final void onPostExecute(ArrayList<FileItem> result) {
                super.onPostExecute(result);
                videoList.clear();
                videoList.addAll(result);
                // An empty result shows the empty layout, and empties the list once it is set up, so
                // no rows of the last result stay behind it.
                if (videoList.size() > 0) {
                    SubFolderActivity.this.videoAdapter.setVideos(videoList);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    if (SubFolderActivity.this.videoAdapter.listAdapter != null) {
                        SubFolderActivity.this.videoAdapter.setVideos(videoList);
                    }
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                SubFolderActivity.this.swipeRefresh.setRefreshing(false);
            }

            protected final void onPreExecute() {
                super.onPreExecute();
                swipeRefresh.setRefreshing(true);
            }

            protected final ArrayList<FileItem> doInBackground(Void... params) {
                // Runs off the UI thread, so it must not touch views; the result is handed to
                // onPostExecute.
                return SubFolderActivity.this.videoLoader.refresher.getVideos(bucketID, false);
            }
        }).execute();
    }

    private void sortVideos() {
        // Sorts the current list rather than fetching again, then hands the returned list to the
        // adapter.
        videoList = VideoAdapter.sortList(videoList);
        this.videoAdapter.setVideos(videoList);
    }
}
