/*
 * Trims the video at the path and length limit given by the "EXTRA_VIDEO_PATH" and
 * "EXTRA_VIDEO_DURATION" extras, using a K4LVideoTrimmer view. The activity registers itself as
 * both of the trimmer's listeners, so the trimmer's callbacks drive the progress dialog, the error
 * toasts and the finish. On a result it adds the new file to the media store, shows where the file
 * was saved, logs an event, offers to open the file, returns code 101 and closes.
 */
package com.music.hdx.videoplayer.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.music.hdx.videoplayer.R;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/***
 * This Activity is the main class, that stitch together the video trimmer functionality.
 *
 */
public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

    private K4LVideoTrimmer videoTrimmer;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        Intent extraIntent = getIntent();
        String path = "";
        // The default of 100 applies when there is no intent or no duration extra.
        int maxDuration = 100;

        if (extraIntent != null) {
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
            maxDuration = extraIntent.getIntExtra("EXTRA_VIDEO_DURATION", 100);
        }

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so it stays up until getResult, cancelAction or onError closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));

        videoTrimmer = ((K4LVideoTrimmer) findViewById(R.id.timeLine));
        // Setup is skipped when the layout has no trimmer view.
        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration(maxDuration);
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnK4LVideoListener(this);
            final File file = new File(path);

            // A missing file only shows a toast; the screen stays open with no video loaded.
            if(file.exists()){
                videoTrimmer.setVideoURI(Uri.parse(path));
                videoTrimmer.setVideoInformationVisibility(true);
            } else {
                Toast.makeText(this, "Can't find a file. Please try again later.", Toast.LENGTH_SHORT).show();
            }


        }
    }

    @Override
    public void onTrimStarted() {
        progressDialog.show();
    }

    @Override
    public void getResult(final Uri uri) {
        progressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Scanning registers the trimmed file with the media store so it appears in
                // listings; a null URI or path skips both the scan and the toast.
                if(uri != null && uri.getPath()!= null) {
                    MediaScannerConnection.scanFile(TrimmerActivity.this, new String[]{uri.getPath()},
                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                    Toast.makeText(TrimmerActivity.this, getString(R.string.video_saved_at, uri.getPath()), Toast.LENGTH_SHORT).show();
                }
                // A failure to log the event is swallowed so it cannot interrupt the success path.
                try{
                    Answers.getInstance().logCustom(new CustomEvent("Cut Video Success"));
                }
                catch (Exception ex){
                }
            }
        });
        // Offers the result to apps that handle mp4 video, then returns code 101 to the caller and
        // closes.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(Intent.createChooser(intent, "Open Video"));
        setResult(101);
        finish();
    }

    @Override
    public void cancelAction() {
        // Closes the dialog, stops the trimmer's work and leaves without setting a result.
        progressDialog.cancel();
        videoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        progressDialog.cancel();
        // The screen stays open after an error, so the user can try the trim again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, "onVideoPrepared", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
