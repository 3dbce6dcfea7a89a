/*
 * Turns a list of FileItems into what a screen's RecyclerView shows. It sorts them by the stored
 * settings and, in time view, inserts a header item before each new day. The grid has 3, 2 or 1
 * columns, and headers span a whole row. Each setVideos builds a new VideoListAdapter and
 * registers this object as that adapter's action listener and action-mode callback. Row menu
 * actions and contextual-bar actions therefore both arrive here. Actions on many rows read the
 * selection from the shown list and end it once they are done or cancelled.
 */
package com.music.hdx.videoplayer.adapter2;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.music.hdx.videoplayer.AppController;
import com.music.hdx.videoplayer.MainActivity;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.Utils.Mp3Converter;
import com.music.hdx.videoplayer.VideoPlayer.DemoPlayer;
import com.music.hdx.videoplayer.dialogs.DeleteDialog;
import com.music.hdx.videoplayer.entity.FileItem;
import com.music.hdx.videoplayer.properties.FilePropertiesDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Shows a screen's videos in its RecyclerView through a VideoListAdapter, with the layout of the
 * current view type, and carries out the row and selection actions.
 */
public final class VideoAdapter implements VideoListAdapter.VideoActionListener {
    private final AppCompatActivity activity;
    /**
     * Recreated by every setVideos, so a selection does not survive a reload.
     */
    public VideoListAdapter listAdapter;
    /** Closes the screen's search and reloads its list. */
    public MainActivity.SearchCollapseListener collapseListener;
    /**
     * Set by setup; setVideos uses it, so setup must be called first.
     */
    private RecyclerView recyclerView;
    /** The list the list adapter shows (in time view with its date header items). */
    private ArrayList<FileItem> shown;

    public VideoAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setup(RecyclerView recyclerView, ArrayList<FileItem> videos) {
        this.recyclerView = recyclerView;
        setVideos(videos);
    }

    public void setVideos(ArrayList<FileItem> videos) {
        final boolean timeView = AppController.getViewType().equalsIgnoreCase("time_viewtype");
        shown = new ArrayList<>();
        // day holds the text of the last header. A header is added whenever a video's day differs
        // from it. Sorted by date descending, two Monday videos and one Sunday video give header,
        // video, video, header, video. Sorting by name or size can split a day, so its header
        // appears more than once.
        String day = null;
        for (FileItem video : sortList(videos)) {
            // The formatted day in the current locale is the grouping key. Two videos share a
            // header only when their texts match.
            String videoDay = timeView ? new SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault()).format(video.date) : null;
            if (timeView && !videoDay.equals(day)) {
                FileItem header = new FileItem();
                header.isHeader = true;
                header.headerDate = day = videoDay;
                shown.add(header);
            }
            shown.add(video);
        }
        // time_viewtype gives 3 columns, folder_viewtype 2, and any other view type 1.
        final int columns = timeView ? 3 : AppController.getViewType().equalsIgnoreCase("folder_viewtype") ? 2 : 1;
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes every column so it starts its own row. A video takes one cell.
                return shown.get(position).isHeader ? columns : 1;
            }
        });
        listAdapter = new VideoListAdapter(activity, shown);
        listAdapter.actionListener = this;
        // No action mode is open yet. The adapter receives the callback below along with a null
        // mode.
        listAdapter.setActionMode(null, actionModeCallback);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);
    }

    /** Sorts in place by the stored sort type and order; folders sort by their name. */
    public static ArrayList<FileItem> sortList(ArrayList<FileItem> videos) {
        final String sortType = AppController.getSortType();
        // The sign flips the comparison: 1 is ascending, -1 descending. Descending is the default
        // because the stored flag defaults to false.
        final int order = AppController.isSortAscending() ? 1 : -1;
        Collections.sort(videos, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                // Items without a name, such as folders, compare by bucketName.
                if (sortType.equalsIgnoreCase("sort_name"))
                    return order * String.valueOf(a.name != null ? a.name : a.bucketName)
                            .compareToIgnoreCase(String.valueOf(b.name != null ? b.name : b.bucketName));
                if (sortType.equalsIgnoreCase("sort_size"))
                    return order * Long.compare(a.size, b.size);
                // Any other sort type falls back to date. A null date counts as 0, so undated
                // items come last in the default descending order.
                return order * Long.compare(a.date == null ? 0 : a.date.getTime(), b.date == null ? 0 : b.date.getTime());
            }
        });
        return videos;
    }

    private ArrayList<FileItem> selected() {
        ArrayList<FileItem> items = new ArrayList<>();
        // Scans shown, so the selection comes back in display order.
        for (FileItem item : shown)
            if (item.selected)
                items.add(item);
        return items;
    }

    /** Ends the selection, and its action mode when one is open. */
    private void endSelection() {
        // finish() leads to onDestroyActionMode, which also clears. Calling clearSelection here
        // covers the case where no mode is open.
        if (listAdapter.actionMode != null)
            listAdapter.actionMode.finish();
        listAdapter.clearSelection();
    }

    @Override
    public void onDelete() {
        // Paths are collected before the dialog opens, so the selection can end without affecting
        // them.
        ArrayList<String> paths = new ArrayList<>();
        for (FileItem item : selected())
            paths.add(item.path);
        DeleteDialog deleteDialog = new DeleteDialog(activity);
        deleteDialog.callback = new DeleteDialog.DeleteCallback() {
            @Override
            public void onCancel() {
                endSelection();
            }

            @Override
            public void onComplete() {
                endSelection();
                // After a delete, the screen closes its search and reloads through this listener,
                // which must be set by then.
                collapseListener.onSearchCollapsed();
                Toast.makeText(activity, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
            }
        };
        deleteDialog.showDeleteDialog(paths);
    }

    @Override
    public void onShare() {
        ArrayList<Uri> files = new ArrayList<>();
        // Each file is exposed through FileProvider under the authority <package>.provider. The
        // read-grant flag lets the chosen app open those content URIs.
        for (FileItem item : selected())
            files.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(item.path)));
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("video/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        activity.startActivity(Intent.createChooser(shareIntent, "Share Files"));
        // The selection ends as soon as the chooser starts, not when sharing finishes.
        endSelection();
    }

    @Override
    public void onConvertToMp3(FileItem item) {
        // Works on the single row item it is given, not on the selection.
        new Mp3Converter(activity).startConversion(item);
    }

    @Override
    public void onProperty() {
        ArrayList<File> files = new ArrayList<>();
        for (FileItem item : selected())
            files.add(new File(item.path));
        new FilePropertiesDialog().show(activity, files, new FilePropertiesDialog.PropertyDialogCallback() {
            @Override
            public void onDismissed() {
                endSelection();
            }
        });
    }

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.contextual, menu);
            // Made visible regardless of what the menu resource sets for it.
            menu.findItem(R.id.menu_favorite).setVisible(true);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Shows the number of selected items. It is refreshed each time the mode is
            // invalidated.
            mode.setTitle("" + listAdapter.selectedCount);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_play:
                    // The selection becomes the player's playlist, starting at its first item.
                    // E.g. selecting rows 4 then 2 plays them in display order 2, 4.
                    DemoPlayer.videoList = selected();
                    Intent intent = new Intent(activity, DemoPlayer.class);
                    intent.putExtra("videoPath", DemoPlayer.videoList.get(0).path);
                    intent.putExtra("isStream", false);
                    activity.startActivity(intent);
                    endSelection();
                    return true;
                case R.id.menu_share:
                    onShare();
                    return true;
                case R.id.menu_property:
                    onProperty();
                    return true;
                case R.id.menu_delete:
                    onDelete();
                    return true;
                case R.id.menu_favorite:
                    // addFavorite skips paths already stored, so selecting an existing favorite
                    // adds nothing.
                    for (FileItem video : selected())
                        AppController.addFavorite(video);
                    Toast.makeText(activity, "Added to favorites", Toast.LENGTH_SHORT).show();
                    endSelection();
                    return true;
            }
            // Returning false leaves unknown items to other handlers.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the stored mode so endSelection does not finish it again. This runs both when
            // the user closes the bar and after finish().
            listAdapter.actionMode = null;
            listAdapter.clearSelection();
        }
    };
}
