/*
 * Shows a progress dialog for a file operation and keeps its labels and bar in step with progress
 * events. The constructor builds the views and puts its own listener into DeleteDialog's static
 * itemListener field, so events forwarded through that field reach this dialog. The constructor
 * does not show the dialog; the caller does. close() takes the listener back out of the field, but
 * only if the field still holds it. It then dismisses the window, which happens on a completion
 * event or on the cancel button.
 */
package com.music.hdx.videoplayer.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.music.hdx.videoplayer.R;

import java.io.File;

public final class CopyProgressDialog {
    Activity activity;
    private Button cancelButton;
    TextView currentItemView;
    Dialog dialog;
    TextView fromPathView;
    TextView itemNameView;
    /**
     * A completion event closes the dialog. Any other event that carries a file refreshes every
     * label and the bar. An event with a null file that is not a completion changes nothing.
     * Example: count 3 with totalItem 12 shows "3/12", "12 item(s)" and a bar at 25.
     */
    DeleteDialog.ItemDeleteListener progressListener = new DeleteDialog.ItemDeleteListener() {
        @Override
        public final void onItemDeleted(File file, int totalItem, int count, boolean isCompleted) {
            if (isCompleted) {
                CopyProgressDialog.this.close();
            } else if (file != null) {
                CopyProgressDialog.this.itemNameView.setText("" + file.getName());
                CopyProgressDialog.this.totalItemView.setText(totalItem + " item(s)");
                CopyProgressDialog.this.fromPathView.setText("" + file.getPath());
                CopyProgressDialog.this.currentItemView.setText("" + file.getName());
                CopyProgressDialog.this.totalProgressView.setText(count + "/" + totalItem);
                // The multiplication comes before the integer division to keep precision: 3*100/12
                // gives 25, while 3/12*100 would give 0.
                CopyProgressDialog.this.progressBar.setProgress(count * 100 / totalItem);
            }
        }
    };
    ProgressBar progressBar;
    TextView totalItemView;
    TextView totalProgressView;
    private TextView totalSizeView;

    public CopyProgressDialog(Activity activity, String title) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.copy_dialog_layout);
        this.dialog.setTitle(title);
        // The back key and outside taps can't dismiss it, so it closes only through the cancel
        // button or a completion event.
        this.dialog.setCancelable(false);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        // The static field holds one listener, so a dialog built later replaces this one. Progress
        // then goes only to the dialog constructed most recently.
        DeleteDialog.itemListener = this.progressListener;
        this.itemNameView = (TextView) this.dialog.findViewById(R.id.copy_item_name);
        this.totalItemView = (TextView) this.dialog.findViewById(R.id.total_item);
        this.totalSizeView = (TextView) this.dialog.findViewById(R.id.total_size);
        this.fromPathView = (TextView) this.dialog.findViewById(R.id.from_path);
        this.currentItemView = (TextView) this.dialog.findViewById(R.id.current_progress_item);
        this.totalProgressView = (TextView) this.dialog.findViewById(R.id.total_progress_count);
        this.progressBar = (ProgressBar) this.dialog.findViewById(R.id.copy_progressbar);
        this.cancelButton = (Button) this.dialog.findViewById(R.id.dialog_cancel);
        // Cancel only detaches and dismisses this dialog. Nothing in close() touches whatever is
        // sending the progress events.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CopyProgressDialog.this.close();
            }
        });
    }

    public final void close() {
        // The shared listener lets go of this dialog, so it no longer holds it and its activity.
        if (DeleteDialog.itemListener == this.progressListener) {
            DeleteDialog.itemListener = null;
        }
        // Dismissal is skipped while the activity is finishing, and any exception it raises is
        // swallowed, so close() does not throw from here. A second call finds the field already
        // changed and the dialog hidden, and does nothing more.
        try {
            if (!this.activity.isFinishing() && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
