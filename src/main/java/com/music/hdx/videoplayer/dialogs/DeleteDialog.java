/*
 * Asks the user to confirm deleting a list of paths, then decides whether the first path's parent
 * folder needs document-tree access before anything is deleted. When that access is missing on an
 * external SD card, it shows a prompt that can launch the system folder picker, and no deletion
 * starts. Otherwise it shows a CopyProgressDialog and runs a FileTask over the paths. Progress
 * from the task goes through the static itemListener to whichever progress dialog registered last.
 * Completion and cancellation go to the public callback, which is read only when a button is
 * tapped.
 */
package com.music.hdx.videoplayer.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.storage.FileTask;
import com.music.hdx.videoplayer.storage.StorageAccess;
import com.music.hdx.videoplayer.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public final class DeleteDialog {
    /**
     * The field is shared by every instance. CopyProgressDialog's constructor sets it and its
     * close() clears it. While it is null, progress events are dropped.
     */
    static ItemDeleteListener itemListener;
    Activity activity;
    Dialog dialog;
    /**
     * It is read when remove or cancel is tapped and copied into StorageAccess, so it has to be
     * assigned before then. The completion and cancel paths in this class check it for null first.
     */
    public DeleteCallback callback;

    public interface DeleteCallback {
        void onCancel();

        void onComplete();
    }

    public interface ItemDeleteListener {
        void onItemDeleted(File file, int totalItem, int count, boolean isCompleted);
    }

    public DeleteDialog(Activity activity) {
        this.activity = activity;
    }

    public final void showDeleteDialog(final ArrayList<String> paths) {
        this.dialog = new Dialog(this.activity);
        // It must be requested before setContentView, or Android throws.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.delete_dialog);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        // The soft keyboard stays hidden when the dialog opens.
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The dialog is shown before its buttons get listeners, which works because no tap can
        // arrive before this method returns.
        this.dialog.show();
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
            }
        });
        final Button cancel = (Button) this.dialog.findViewById(R.id.cancel);
        ((Button) this.dialog.findViewById(R.id.remove)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The codes mean the following. 0 and 1 both lead to deletion. 2 means the access
                // prompt was shown and deletion was not started.
                int needSAf;
                // With an empty list a tap does nothing, and the confirmation stays open.
                if (paths.size() > 0) {
                    try {
                        final StorageAccess storageAccess = new StorageAccess(DeleteDialog.this.activity);
                        storageAccess.deleteCallback = DeleteDialog.this.callback;
                        // The access decision rests on the parent of the first path alone, and it
                        // then applies to every path in the list.
                        File file = new File(paths.get(0));
                        File mainFile = file.getParentFile();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            needSAf = 1;
                        } else {
                            needSAf = 0;
                        }
                        boolean permission = StorageUtils.isOnExtSdCard(mainFile, DeleteDialog.this.activity);
                        // This branch is taken below Lollipop, or when the folder is not on the
                        // external SD card. Example: on Lollipop, a folder in internal storage
                        // gives permission false and comes here. The KitKat test fails, so the
                        // result is 1 if a probe file there is writable and 0 if not. Either way
                        // the deletion proceeds.
                        if (needSAf == 0 || !permission) {
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && StorageUtils.isOnExtSdCard(mainFile, DeleteDialog.this.activity)) {
                                needSAf = 1;
                            } else if (StorageUtils.isWritable(new File(mainFile, "DummyFile"))) {
                                needSAf = 1;
                            } else {
                                needSAf = 0;
                            }
                        } else if (!mainFile.exists() || !mainFile.isDirectory()) {
                            needSAf = 0;
                        } else if (!StorageUtils.hasSafAccess(mainFile, DeleteDialog.this.activity)) {
                            // ask the user to grant access to the SD card
                            String path = mainFile.getPath();
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(storageAccess.context);
                            builder.theme(Theme.DARK);
                            builder.title(R.string.needsaccess);
                            LayoutInflater inflater = (LayoutInflater) storageAccess.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View accessView = inflater.inflate(R.layout.lexadrawer, null);
                            builder.customView(accessView, true);
                            ((TextView) accessView.findViewById(R.id.description)).setText(storageAccess.context.getResources().getString(R.string.needsaccesssummary) + path + storageAccess.context.getResources().getString(R.string.needsaccesssummary1));
                            ((ImageView) accessView.findViewById(R.id.icon)).setImageResource(R.drawable.sd_operate_step);
                            builder.positiveText(R.string.open);
                            builder.negativeText(android.R.string.cancel);
                            builder.positiveColor(Color.parseColor("#039BE5"));
                            builder.negativeColor(Color.RED);
                            // Open asks for the SD card's document tree; the list screens store it.
                            builder.onPositive((materialDialog, which) -> DeleteDialog.this.activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 3));
                            // Cancel on the prompt forwards onCancel. Any exception from that
                            // callback is only logged.
                            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                public final void onClick(MaterialDialog materialDialog, DialogAction which) {
                                    try {
                                        storageAccess.deleteCallback.onCancel();
                                    } catch (Exception e) {
                                        Log.i("safOnCanceled", String.valueOf(e.getMessage()));
                                    }
                                }
                            });
                            builder.build().show();
                            needSAf = 2;
                        } else {
                            needSAf = 1;
                        }

                        // When the prompt was shown, the user only sees a toast. Deleting has to
                        // be started again by tapping remove after access is granted.
                        if (needSAf == 2) {
                            Toast.makeText(DeleteDialog.this.activity, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                        } else if (needSAf == 1 || needSAf == 0) {
                            // The constructor registers the progress dialog as itemListener before
                            // the task exists, so the task's first event already reaches it.
                            final CopyProgressDialog copyProgressDialog = new CopyProgressDialog(DeleteDialog.this.activity, "Deleting Files");
                            FileTask fileTask = new FileTask(DeleteDialog.this.activity, paths);
                            fileTask.listener = new FileTask.FileTaskListener() {
                                @Override
                                public final void onProgress(File file, int totalItem, int count, boolean isCompleted) {
                                    if (DeleteDialog.itemListener != null) {
                                        DeleteDialog.itemListener.onItemDeleted(file, totalItem, count, isCompleted);
                                    }
                                    // The item listener runs before onComplete. On the final event
                                    // the progress dialog therefore closes before the caller hears
                                    // of completion.
                                    if (isCompleted && DeleteDialog.this.callback != null) {
                                        DeleteDialog.this.callback.onComplete();
                                    }
                                }
                            };
                            // The progress dialog is not shown while the activity is finishing,
                            // but the task is still created and executed.
                            if (!copyProgressDialog.activity.isFinishing() && !copyProgressDialog.dialog.isShowing()) {
                                copyProgressDialog.dialog.show();
                            }
                            fileTask.execute();
                        }
                        // The confirmation is dismissed on every path that reaches here, including
                        // the access-prompt case. An exception thrown earlier is swallowed and
                        // leaves the confirmation open.
                        DeleteDialog.this.dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Cancel dismisses the confirmation first and then notifies the callback, if one is set.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeleteDialog.this.dialog.dismiss();
                if (DeleteDialog.this.callback != null) {
                    DeleteDialog.this.callback.onCancel();
                }
            }
        });
    }
}
