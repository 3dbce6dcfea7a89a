/*
 * Lists video folders from VideoLoader in a one-column list. On create it saves the global view
 * and sort types and switches the view type to folder mode; onDestroy restores both. Loading runs
 * only with storage permission. An AsyncTask asks the loader's refresher for items with an empty
 * bucket id, then on the UI thread refills the static excludedFolders list, sorts it by bucket
 * name ignoring case, and notifies the adapter that was built on that same list. A granted
 * permission result with request code 102 repeats the load.
 */
package com.music.hdx.videoplayer.Activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.Advertize.AdManager;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.adapter.ExcludeListAdapter;
import com.music.hdx.videoplayer.entity.FileItem;
import com.music.hdx.videoplayer.listing.VideoLoader;
import com.music.hdx.videoplayer.Utils.PermissionChecker;

import java.util.ArrayList;
import java.util.Collections;

public class ExludeListActivity extends AppCompatActivity {
    /**
     * Static and public, so it is shared across instances and reachable from other classes; each
     * onCreate replaces it with a new list.
     */
    public static ArrayList<FileItem> excludedFolders;
    private ExcludeListAdapter folderAdapter;
    private RecyclerView recyclerView;
    private VideoLoader folderScanner;
    private String savedSortType;
    private String savedViewType;
    private PermissionChecker permissionHelper;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excludelist);
        permissionHelper=new PermissionChecker(this);

        toolbar=findViewById(R.id.toolbar);
        setTitle(R.string.action_managescanlist);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> navigateBack(view));
        AdManager.showInterstitialAd(3);
        savedViewType = AppController.getViewType();
        savedSortType = AppController.getSortType();
        AppController.setViewType("folder_viewtype");
        excludedFolders=new ArrayList<>();
        folderScanner= new VideoLoader(this);
        folderAdapter=new ExcludeListAdapter(this,excludedFolders);
        recyclerView=(RecyclerView)findViewById(R.id.excludeRecyclerView);
        // A GridLayoutManager with span 1 lays items out as a single column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this,1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(folderAdapter);
        loadFolders("");
    }

    private void navigateBack(View v) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppController.setViewType(savedViewType);
        AppController.setSortType(savedSortType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 102:
                // An empty grantResults array, which a cancelled request can return, is treated as
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadFolders("");
                }
                break;
        }
    }

    private void loadFolders(String bucketId) {
        // Without permission nothing is loaded and the list stays empty.
        if (permissionHelper.hasStoragePermission()) {

            new AsyncTask<Void, Void, ArrayList<FileItem>>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected ArrayList<FileItem> doInBackground(Void... params) {
                    // Runs off the UI thread; the list and adapter are touched only in
                    // onPostExecute, on the UI thread.
                    return folderScanner.refresher.getVideos(bucketId,true);
                }

                @Override
                protected void onPostExecute(ArrayList<FileItem> result) {
                    super.onPostExecute(result);
                    // Clearing and refilling keeps the same list object the adapter was given,
                    // rather than assigning a new one.
                    excludedFolders.clear();
                    excludedFolders.addAll(result);
                    // The adapter is notified only for a non-empty result; an empty result clears
                    // the list with no notify call.
                    if (excludedFolders.size() > 0) {
                        // Names are lower-cased before comparing, so "b" and "A" sort as A, b. A
                        // pair where either name is null compares as equal.
                        Collections.sort(excludedFolders, (v1, v2) -> {
                            if (v1.bucketName != null && v2.bucketName != null) {
                                return v1.bucketName.toLowerCase().compareTo(v2.bucketName.toLowerCase());
                            }
                            return 0;
                        });

                        try {
                            if (folderAdapter != null) {
                                folderAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }.execute();
        }
    }
}
