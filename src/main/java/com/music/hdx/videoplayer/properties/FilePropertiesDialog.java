/*
 * Sums the length of every file first, then fills either one file's name, path and date or the
 * file count, and shows everything in an alert with a single OK button. The dialog view is
 * inflated anew on each call, so the rows hidden for several files never carry over to the next
 * dialog.
 */
package com.music.hdx.videoplayer.properties;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.Utils.AppRating;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows the name, path, size and date of one file, or the count and total size of several. The
 * callback hears when the dialog closes.
 */
public final class FilePropertiesDialog {

    public interface PropertyDialogCallback {
        void onDismissed();
    }

    public void show(Activity activity, ArrayList<File> files, final PropertyDialogCallback callback) {
        View view = activity.getLayoutInflater().inflate(R.layout.properties_dialog, null);
        TextView name = (TextView) view.findViewById(R.id.prop_name);
        TextView path = (TextView) view.findViewById(R.id.prop_path);
        TextView date = (TextView) view.findViewById(R.id.prop_date);
        // The total covers all files in both branches. For one file it is simply that file's
        // length, so the size row is set once, after the branch.
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        // An empty list also takes the else branch, which shows a count of 0 and a size of 0.
        if (files.size() == 1) {
            name.setText(activity.getString(R.string.prop_name, files.get(0).getName()));
            path.setText(activity.getString(R.string.prop_path, files.get(0).getPath()));
            date.setText(activity.getString(R.string.prop_date, AppRating.formatDetail(new Date(files.get(0).lastModified()))));
        } else {
            name.setText(activity.getString(R.string.prop_count, files.size()));
            // Path and date have no single value for several files, so their rows are removed from
            // the layout rather than left blank.
            path.setVisibility(View.GONE);
            date.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.prop_size)).setText(activity.getString(R.string.prop_size, AppRating.formatDetail(size)));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.properties)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(dialog -> callback.onDismissed())
                .show();
    }
}
