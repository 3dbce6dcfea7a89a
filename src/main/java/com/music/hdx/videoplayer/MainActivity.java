/*
 * Runs the main video list screen. onCreate sets up the drawer, ads, swipe-to-refresh and the
 * VideoAdapter, then fills the list once storage permission is held, either at once or later from
 * onRequestPermissionsResult. Every reload goes through loadVideos, which fetches on a background
 * thread and refills the static videoList in place on the main thread. Menu choices store the view
 * type or sort settings in AppController and then either reload or re-sort in memory. The search
 * view filters the adapter's listAdapter as the query changes, and the floating button replays the
 * last recently played entry through DemoPlayer, which shares videoList.
 */
package com.music.hdx.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;
import com.music.hdx.videoplayer.Activity.DrawerFragment;
import com.music.hdx.videoplayer.Activity.SettingsActivity;
import com.music.hdx.videoplayer.LockView.LockScreenActivity;
import com.music.hdx.videoplayer.VideoPlayer.DemoPlayer;
import com.music.hdx.videoplayer.entity.FileItem;
import com.music.hdx.videoplayer.entity.NamedTimestamp;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
{
    private com.music.hdx.videoplayer.listing.VideoLoader videoLoader;
    private com.music.hdx.videoplayer.Utils.PermissionChecker permissionChecker;
    /**
     * Package-private, unlike the other fields; the anonymous listeners and the AsyncTask below
     * read it through the outer instance.
     */
    com.music.hdx.videoplayer.adapter2.VideoAdapter videoAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView videoRecyclerView;
    private LinearLayout noVideoLayout;
    /**
     * Static so floatingButtonClick can pass the same list to DemoPlayer. onPostExecute refills
     * this object in place; sortVideos replaces it with the result of VideoAdapter.sortList.
     */
    public static ArrayList<FileItem> videoList;
    private DrawerFragment drawerFragment;
    private Toolbar toolbar;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private FloatingActionButton floatingButton;
    private com.music.hdx.videoplayer.Advertize.ExitAdDialog exitAdDialog;
    private com.music.hdx.videoplayer.Advertize.AdPreloadDialog adPreloadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The static AdManager.context acts as the guard, so the constructor and the interstitial
        // load do not repeat while that field is set.
        if(com.music.hdx.videoplayer.Advertize.AdManager.context == null)
        {
            new com.music.hdx.videoplayer.Advertize.AdManager(this);
            com.music.hdx.videoplayer.Advertize.AdManager.loadInterstitialAd();
        }

        // startActivity does not block, so the rest of onCreate still runs and the list loads
        // behind the lock screen.
        if(AppController.isLockEnabled())
        {
            Intent lockIntent = new Intent(MainActivity.this, LockScreenActivity.class);
            lockIntent.putExtra("Type", "Unlock");
            startActivity(lockIntent);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size in pixels goes into static AppController fields for use outside this
        // activity.
        AppController.screenHeight = dm.heightPixels;
        AppController.screenWidth = dm.widthPixels;
        drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerFragment.getView().getLayoutParams();
        params.width = AppController.dpToPx(600);
        params.gravity = Gravity.START;
        drawerFragment.getView().setLayoutParams(params);
        drawerFragment.setupDrawer((DrawerLayout) findViewById(R.id.drawerLayout), toolbar);

        exitAdDialog = new com.music.hdx.videoplayer.Advertize.ExitAdDialog(this);

        // The Answers call is wrapped so a failure in analytics cannot abort onCreate. The event
        // name carries the stored view type, for example "View Used : list_viewtype".
        try
        {
            Answers.getInstance().logCustom(new CustomEvent("View Used : " + AppController.getViewType()));
        }
        catch(Exception ex)
        {

        }

        adPreloadDialog = new com.music.hdx.videoplayer.Advertize.AdPreloadDialog(this);
        adPreloadDialog.maybeLoadAd();
        com.music.hdx.videoplayer.Advertize.AdManager.loadBannerAd((AdView) findViewById(R.id.adView));

        // Clearing the flag here stops onResume, which runs right after onCreate, from starting a
        // second load on top of the one started below.
        if(AppController.needsRefresh)
            AppController.needsRefresh = false;

        // A new list replaces any list left in the static field by an earlier instance.
        // refreshList hands this object to the adapter.
        videoList = new ArrayList<FileItem>();
        noVideoLayout = (LinearLayout) findViewById(R.id.no_vdo_found_layout);
        floatingButton = (FloatingActionButton) findViewById(R.id.floating_action_button);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_color1, R.color.swipe_color2, R.color.swipe_color3);
        videoRecyclerView = (RecyclerView) findViewById(R.id.videoRecyclerView);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public final void onRefresh()
            {
                // A pull-to-refresh reloads with an empty query, the same as the menu refresh.
                loadVideos("");
            }
        });

        videoAdapter = new com.music.hdx.videoplayer.adapter2.VideoAdapter(this);
        // collapseListener is a field initializer, so it is already set when onCreate runs and is
        // never null here.
        videoAdapter.collapseListener = collapseListener;
        videoLoader = new com.music.hdx.videoplayer.listing.VideoLoader(this);
        permissionChecker = new com.music.hdx.videoplayer.Utils.PermissionChecker(this);
        // Without permission the adapter is not set up. The first load then waits for
        // onRequestPermissionsResult with request code 102.
        if(permissionChecker.hasStoragePermission())
            refreshList();
    }

    /**
     * Binds the adapter to the recycler view with the shared videoList before the first load.
     * Later loads refill that same object in place.
     */
    private void refreshList()
    {
        videoAdapter.setup(videoRecyclerView, videoList);
        loadVideos("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 102 is handled, and only the first grant result is checked. A denial
        // or an empty result leaves the list unloaded.
        if(requestCode == 102)
        {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                refreshList();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(">>> onActivityResult........" + requestCode + "::" + resultCode);
        // Request code 3 is a document tree pick. On RESULT_OK the returned URI is stored in
        // AppController as the tree URI, and a persistable permission is taken on it.
        if(requestCode == 3)
        {
            Uri oldUri = null;
            String customPath = AppController.getTreeUri();
            if(customPath != null)
                oldUri = Uri.parse(customPath);
            Uri uri = null;
            if(resultCode == Activity.RESULT_OK)
            {
                uri = data.getData();
                if(uri != null)
                    AppController.setTreeUri(uri.toString());
            }

            // On any result other than RESULT_OK the method returns here, so no permission is
            // taken.
            if(resultCode != Activity.RESULT_OK)
            {
                if(uri != null)
                    AppController.setTreeUri(oldUri.toString());

                return;
            }
            // Only the read and write grant bits that the result intent carries are kept.
            // takePersistableUriPermission accepts only those bits and exists from API 19
            // (KITKAT).
            final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
            }
        }
        else if(requestCode == 100 && resultCode == 101)
        {
            loadVideos("");
            com.music.hdx.videoplayer.Advertize.AdManager.showInterstitialAd(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        SubMenu viewAs = menu.findItem(R.id.viewAs).getSubMenu();
        // Checks the submenu entry matching the stored view type and sort type. A stored value
        // matching none of the listed strings leaves no entry checked.
        if(AppController.getViewType().equalsIgnoreCase("time_viewtype"))
            viewAs.findItem(R.id.timeView).setChecked(true);
        else if(AppController.getViewType().equalsIgnoreCase("folder_viewtype"))
            viewAs.findItem(R.id.folderView).setChecked(true);
        else if(AppController.getViewType().equalsIgnoreCase("list_viewtype"))
            viewAs.findItem(R.id.fileView).setChecked(true);
        SubMenu sortAs = menu.findItem(R.id.sortAs).getSubMenu();
        if(AppController.getSortType().equalsIgnoreCase("sort_name"))
            sortAs.findItem(R.id.sortName).setChecked(true);
        else if(AppController.getSortType().equalsIgnoreCase("sort_date"))
            sortAs.findItem(R.id.sortDate).setChecked(true);
        else if(AppController.getSortType().equalsIgnoreCase("sort_size"))
            sortAs.findItem(R.id.sortSize).setChecked(true);
        MenuItem item = sortAs.findItem(R.id.sortOrder);
        // The sort order item is a checkbox that mirrors the ascending flag.
        item.setChecked(AppController.isSortAscending());
        searchMenuItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String query)
            {
                // Filtering lowercases the query and applies only when the adapter has a
                // listAdapter. Otherwise typing has no effect.
                if(videoAdapter.listAdapter != null)
                    videoAdapter.listAdapter.filter(query.toLowerCase());
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning true marks the submit as handled, so SearchView does nothing further.
                // Results come only from onQueryTextChange.
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called through the adapter: it collapses the search view and reloads the full list with an
     * empty query.
     */
    SearchCollapseListener collapseListener = new SearchCollapseListener()
    {
        @Override
        public final void onSearchCollapsed()
        {
            searchMenuItem.collapseActionView();
            loadVideos("");
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any menu choice first collapses an open search. This assumes onCreateOptionsMenu has
        // already set searchMenuItem.
        searchMenuItem.collapseActionView();
        switch(item.getItemId())
        {
            case R.id.fieldMenu:
                // The stored indexes preselect the dialog items. A null from AppController becomes
                // an empty array, so nothing is preselected.
                Integer[] tmpDefaultFields = AppController.getVisibleFields();
                if(tmpDefaultFields == null)
                    tmpDefaultFields = new Integer[0];
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                // With autoDismiss off, the buttons do not close the dialog themselves. The
                // positive and negative callbacks dismiss it explicitly.
                builder.autoDismiss(false);
                builder.title(R.string.fields).items(R.array.fields).itemsCallbackMultiChoice(tmpDefaultFields, new MaterialDialog.ListCallbackMultiChoice()
                {
                    @Override
                    public final boolean onSelection(MaterialDialog dialog, Integer[] itemsId, CharSequence[] texts)
                    {
                        // The chosen item indexes are saved, then the list adapter reloads its
                        // display options so the visible fields change.
                        AppController.setVisibleFields(itemsId);
                        if(videoAdapter.listAdapter != null)
                            videoAdapter.listAdapter.loadViewOptions();
                        return false;
                    }
                }).positiveText(R.string.ok).negativeText(android.R.string.cancel);
                builder.show();
                builder.onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.onNegative(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        dialog.dismiss();
                    }
                });
                return true;
            // The view type cases reload from storage through loadVideos. The sort cases below
            // only re-sort the list already held.
            case R.id.folderView:
                item.setChecked(true);
                AppController.setViewType("folder_viewtype");
                loadVideos("");
                return true;
            case R.id.fileView:
                item.setChecked(true);
                AppController.setViewType("list_viewtype");
                loadVideos("");
                return true;
            case R.id.timeView:
                item.setChecked(true);
                AppController.setViewType("time_viewtype");
                loadVideos("");
                return true;
            case R.id.sortName:
                item.setChecked(true);
                AppController.setSortType("sort_name");
                sortVideos();
                return true;
            case R.id.sortDate:
                item.setChecked(true);
                AppController.setSortType("sort_date");
                sortVideos();
                return true;
            case R.id.sortOrder:
                // The checked state and the flag both take the negated old value. For example,
                // ascending true gives an unchecked item and a stored false.
                item.setChecked(!AppController.isSortAscending());
                AppController.setSortAscending(!AppController.isSortAscending());
                sortVideos();
                return true;
            case R.id.sortSize:
                item.setChecked(true);
                AppController.setSortType("sort_size");
                sortVideos();
                return true;
            case R.id.settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                // Unlike the other cases, this one breaks instead of returning, so after starting
                // SettingsActivity the item also goes to super.onOptionsItemSelected.
                break;
            case R.id.menu_refresh:
                loadVideos("");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing without storage permission. Each call starts a new AsyncTask, so overlapping
     * calls each refill videoList when they finish.
     */
    public final void loadVideos(final String query)
    {
        if(permissionChecker.hasStoragePermission())
        {
            new AsyncTask<Void, Void, ArrayList<FileItem>>()
            {
                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();
                    // Clears the pool before the new result arrives, so row views cached for the
                    // previous result are not reused.
                    videoRecyclerView.getRecycledViewPool().clear();
                    swipeRefresh.setRefreshing(true);
                }

                @Override
                protected ArrayList<FileItem> doInBackground(Void... params)
                {
                    // Runs off the main thread; the query comes from the caller, and every call in
                    // this class passes an empty string.
                    return videoLoader.refresher.getVideos(query, false);
                }

                @Override
                protected void onPostExecute(ArrayList<FileItem> loadedVideos)
                {
                    super.onPostExecute(loadedVideos);

                    // Refilling in place keeps the same object that refreshList gave the adapter
                    // and that DemoPlayer.videoList may point to.
                    videoList.clear();
                    videoList.addAll(loadedVideos);
                    // An empty result shows the empty-state layout, and empties the list once it is
                    // set up, so no rows of the last result stay behind it.
                    if(videoList.size() > 0)
                    {
                        videoAdapter.setVideos(videoList);
                        noVideoLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        if(videoAdapter.listAdapter != null)
                            videoAdapter.setVideos(videoList);
                        noVideoLayout.setVisibility(View.VISIBLE);
                    }

                    // The spinner started in onPreExecute stops only here, after the result is
                    // applied.
                    swipeRefresh.setRefreshing(false);
                }
            }.execute();
        }
    }

    private void sortVideos()
    {
        // The static field is reassigned to whatever sortList returns. A null or empty result
        // leaves the adapter showing its previous rows.
        videoList = com.music.hdx.videoplayer.adapter2.VideoAdapter.sortList(videoList);
        if(videoList != null)
            if(videoList.size() > 0)
                videoAdapter.setVideos(videoList);
    }

    public void floatingButtonClick(View view)
    {
        try
        {
            // Wrapped in a try block so an analytics failure does not stop playback.
            Answers.getInstance().logCustom(new CustomEvent("FloatingButton Play"));
        }
        catch(Exception ex)
        {

        }
        // Takes the last element of the recently played list as the entry to replay. A null list
        // and an empty list give the same toast.
        ArrayList<NamedTimestamp> recentlyPlayedVideo = AppController.getRecentlyPlayed();
        if(recentlyPlayedVideo != null)
        {
            if(recentlyPlayedVideo.size() > 0)
            {
                NamedTimestamp last = recentlyPlayedVideo.get(recentlyPlayedVideo.size() - 1);
                // By default DemoPlayer gets the whole shared list, so playback can move on from
                // the chosen video to the others in it.
                DemoPlayer.videoList = videoList;
                // A video the list does not hold (folder view lists folders) plays alone
                boolean listed = false;
                // The loop compares paths with String.equals, so the match is exact and
                // case-sensitive. It scans the whole list rather than stopping at the first match.
                for(FileItem video : videoList)
                    listed |= last.path.equals(video.path);
                if(!listed)
                {
                    FileItem video = new FileItem();
                    video.name = last.name;
                    video.path = last.path;
                    DemoPlayer.videoList = new ArrayList<FileItem>();
                    DemoPlayer.videoList.add(video);
                }
                // The player receives the path of the chosen entry and isStream false.
                Intent intent = new Intent(this, DemoPlayer.class);
                intent.putExtra("videoPath", last.path);
                intent.putExtra("isStream", false);
                startActivity(intent);
            }
            else
                Toast.makeText(this, "No recently played video found", Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(this, "No recently played video found", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The floating button visibility is read again on each resume, so a change made in
        // settings shows up on return.
        if(AppController.isFloatingButtonEnabled())
            floatingButton.setVisibility(View.VISIBLE);
        else
            floatingButton.setVisibility(View.GONE);

        // The flag is cleared before loading, so each time it is set it causes one reload, on the
        // next resume.
        if(AppController.needsRefresh)
        {
            AppController.needsRefresh = false;
            loadVideos("");
        }
    }

    @Override
    public void onBackPressed()
    {
        // Any exception in this block falls back to the default back handling.
        try
        {
            // Show the exit dialog when there is one, otherwise close the activity
            if(exitAdDialog.dialog != null)
            {
                exitAdDialog.dialog.show();
                return;
            }
            // With no dialog present, back finishes the activity that exitAdDialog holds, without
            // showing anything.
            exitAdDialog.activity.finish();
        }
        catch(Exception e)
        {
            super.onBackPressed();
        }
    }

    /**
     * Implemented by the collapseListener field and assigned to videoAdapter.collapseListener in
     * onCreate.
     */
    public interface SearchCollapseListener
    {
        void onSearchCollapsed();
    }
}
