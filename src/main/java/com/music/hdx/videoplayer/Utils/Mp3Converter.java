/*
 * Extracts the audio of a video FileItem into a 192 kbit/s MP3 placed in item.folderPath, running
 * the FFmpeg runner behind a modal progress dialog. startConversion cancels a task still RUNNING
 * and starts a new ConvertTask. The ConvertTask constructor builds and shows the dialog on the
 * calling thread. doInBackground picks a free file name and runs ffmpeg, and each ffmpeg output
 * line travels through publishProgress to onProgressUpdate. onPostExecute closes the dialog and
 * toasts the outcome. The outer dialog field is shared, and each new ConvertTask replaces it.
 */
package com.music.hdx.videoplayer.Utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.music.hdx.videoplayer.R;
import com.music.hdx.videoplayer.entity.FileItem;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ffmpeg.FFmpeg;

public final class Mp3Converter {
    final AppCompatActivity activity;
    private ConvertTask task;
    Dialog dialog;


    public Mp3Converter(final AppCompatActivity activity) {
        this.activity = activity;

    }

    public final void startConversion(final FileItem item) {
        // A task still PENDING is not cancelled here; cancel(true) makes the old task's ffmpeg
        // callback kill the process at its next output line.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }

        // The constructor creates and shows the dialog, so startConversion must be called on the
        // UI thread.
        task = new ConvertTask(item);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, plain execute() runs AsyncTasks one at a time; the thread pool
            // lets this conversion run beside other tasks.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }

    }

    /**
     * The varargs given to execute are not read; the item comes from the constructor. The result
     * is the written MP3 path, or null when ffmpeg exits nonzero or throws.
     */
    public final class ConvertTask extends AsyncTask<FileItem, String, String> {
        FileItem item;
        final FFmpeg ffmpeg = new FFmpeg();

        int fileIndex = 1;
        TextView timeView;
        private ProgressBar progressBar;
        private String durationText;
        protected boolean canceled = false;


        public ConvertTask(final FileItem item) {
            this.item = item;
            this.canceled = false;
            // Not cancelable, so back presses and outside taps leave it open; only the cancel
            // button or onPostExecute close it.
            dialog = new Dialog(activity);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.videotomp_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            dialog.show();


            TextView fileNameView = (TextView) dialog.findViewById(R.id.fileName);
            timeView = (TextView) dialog.findViewById(R.id.progressTime);

            progressBar = (ProgressBar) dialog.findViewById(R.id.progress_video_convert);
            Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // While canceled is false, closing asks for confirmation first: Yes dismisses
                    // both dialogs and cancels the task, and No keeps converting.
                    if (!canceled) {
                        AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(activity);
                        confirmDialogBuilder.setCancelable(true);
                        confirmDialogBuilder.setTitle("Cancel Converting ");
                        confirmDialogBuilder.setMessage("Are you want to sure cancel converting");
                        DialogInterface.OnClickListener noLis = new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dia, int which) {
                                dia.dismiss();


                            }
                        };
                        confirmDialogBuilder.setNegativeButton(android.R.string.no, noLis);
                        DialogInterface.OnClickListener yesLis = new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dia, int which) {
                                dia.dismiss();
                                dialog.dismiss();
                                // cancel(true) sets isCancelled, which the ffmpeg line callback
                                // checks. AsyncTask then skips onPostExecute, so this dismiss is
                                // what closes the progress dialog.
                                cancel(true);
                            }
                        };
                        confirmDialogBuilder.setPositiveButton(android.R.string.yes, yesLis);
                        confirmDialogBuilder.create().show();

                    } else {
                        dialog.dismiss();
                    }
                }
            });

            // item.duration holds milliseconds as text, and a non-numeric value throws
            // NumberFormatException here. For 3725000 ms this gives 3725 s, then 5 s, 2 min and 1
            // h, so 01:02:05. Hours are not wrapped, so 100 h or more prints three digits.
            int seconds = (int) (Long.parseLong(item.duration) / 1000);
            int secondsOfMinute = (seconds) % 60;
            int minutes = (seconds / 60) % 60;
            int hours = seconds / 3600;
            durationText = String.format("%02d:%02d:%02d", hours, minutes, secondsOfMinute);
            timeView.setText("00:00:00" + "/" + durationText);
            // The progress maximum is the hh:mm:ss read as a count of seconds. For example,
            // 01:02:05 gives 3725.
            String[] timeSplit = durationText.split(":");
            int totalDuration = 0;
            for (String timeSp : timeSplit)
                totalDuration = totalDuration * 60 + Integer.parseInt(timeSp);
            progressBar.setMax(totalDuration);

            fileNameView.setText(item.name);


        }

        @Override
        protected final void onProgressUpdate(String... update) {
            super.onProgressUpdate(update);
            // ffmpeg's progress line holds time=hh:mm:ss.xx; it is read in seconds like the maximum.
            Matcher time = Pattern.compile("time=(\\d\\d):(\\d\\d):(\\d\\d)").matcher(update[0]);
            if (time.find()) {
                timeView.setText(time.group(1) + ":" + time.group(2) + ":" + time.group(3) + "/" + durationText);
                // This uses the same seconds scale as the maximum: time=00:01:30 sets 90. Lines
                // without a time= match change nothing.
                progressBar.setProgress(Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60 + Integer.parseInt(time.group(3)));
            }

        }

        @Override
        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            Toast.makeText(activity, result != null ? "MP3 saved at " + result : "Converting failed.", Toast.LENGTH_LONG).show();

        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            this.canceled = false;

        }

        private String uniqueFileName(String fileName, String baseName) {
            while (new File(fileName).exists()) {
                // Candidates are built in item.folderPath, and the base name absorbs each suffix.
                // If clip.mp3 and clip(1).mp3 both exist, the tries are clip(1).mp3 and then
                // clip(1)(2).mp3.
                fileName = item.folderPath + "/" + baseName + "(" + fileIndex + ")" + ".mp3";
                File fi = new File(fileName);
                baseName = fi.getName().substring(0, fi.getName().lastIndexOf("."));
                fileIndex++;

            }
            return fileName;
        }

        @Override
        protected final String doInBackground(FileItem... params) {

            // A name without an extension is taken whole.
            final String fileNameGet = item.name.lastIndexOf(".") >= 0 ? item.name.substring(0, item.name.lastIndexOf(".")) : item.name;
            // Reset so every run starts its suffixes at 1.
            fileIndex = 1;
            String folderName = item.folderPath + "/";
            String fileName = folderName + fileNameGet + ".mp3";
            final String newFileName = uniqueFileName(fileName, fileNameGet);
            // -y overwrites without asking, -map 0:a takes every audio stream of the input,
            // -map_metadata 0:g copies its global tags, and libmp3lame encodes at 192k. An input
            // with no audio makes ffmpeg fail, and the task then returns null.
            String[] cmd = {"-y", "-i", item.path, "-hide_banner", "-map", "0:a", "-map_metadata", "0:g", "-codec:a", "libmp3lame", "-b:a", "192k", newFileName};
            try {
                // A cancelled task stops ffmpeg at its next progress line and drops the partial MP3.
                int exitCode = ffmpeg.run(cmd, line -> {
                    if (isCancelled()) ffmpeg.kill();
                    else publishProgress(line);
                });
                return exitCode == 0 ? newFileName : null;
            } catch (Exception e) {
                return null;
            } finally {
                // Runs after success, failure or an exception alike; a run that finished before
                // cancel was requested keeps its file.
                if (isCancelled()) new File(newFileName).delete();
            }
        }


    }

}
