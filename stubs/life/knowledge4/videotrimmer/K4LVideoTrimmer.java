/*
 * Shows no video: two seek bars pick whole start and end seconds, and Save cuts that range with
 * the ffmpeg runner on a new thread, then posts the new uri or an error to the main thread, while
 * the library plays the video and picks the range on a timeline.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ffmpeg.FFmpeg;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * STAND-IN for the K4L video trimmer view (life.knowledge4.videotrimmer), which no registry serves;
 * only the members the app calls. The user picks a start and an end second within the maximum
 * duration; Save cuts that range into a new MP4 beside the video with ffmpeg (the FFmpeg runner
 * stand-in) and reports the start, then the new file's uri or an error; Cancel reports the cancel.
 */
public class K4LVideoTrimmer extends LinearLayout {
    private static final FFmpeg ffmpeg = new FFmpeg();
    private final TextView info;
    private final SeekBar start;
    private final SeekBar end;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;
    private Uri uri;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        info = new TextView(context);
        start = new SeekBar(context);
        end = new SeekBar(context);
        Button save = new Button(context);
        Button cancel = new Button(context);
        save.setText("Save");
        cancel.setText("Cancel");
        addView(info);
        addView(start);
        addView(end);
        addView(save);
        addView(cancel);
        SeekBar.OnSeekBarChangeListener showRange = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showRange();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        start.setOnSeekBarChangeListener(showRange);
        end.setOnSeekBarChangeListener(showRange);
        save.setOnClickListener(v -> save());
        cancel.setOnClickListener(v -> trimListener.cancelAction());
    }

    /** The longest range, in seconds; the range starts as all of it. */
    public void setMaxDuration(int seconds) {
        start.setMax(seconds);
        end.setMax(seconds);
        end.setProgress(seconds);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        showRange();
        // Tells the video listener at once, within this call, while the library tells it only
        // after its player has prepared the video.
        videoListener.onVideoPrepared();
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Stops a cut that is running. */
    public void destroy() {
        ffmpeg.kill();
    }

    private void showRange() {
        info.setText((uri != null ? new File(uri.getPath()).getName() + "  " : "") + start.getProgress() + " s - " + end.getProgress() + " s");
    }

    private void save() {
        final int from = start.getProgress();
        final int to = end.getProgress();
        if (uri == null || to <= from) {
            trimListener.onError("Choose an end after the start.");
            return;
        }
        final File source = new File(uri.getPath());
        final File target = new File(source.getParent(), "MP4_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        trimListener.onTrimStarted();
        new Thread(() -> {
            int exitCode;
            try {
                exitCode = ffmpeg.run(new String[]{"-y", "-ss", String.valueOf(from), "-i", source.getPath(),
                        "-t", String.valueOf(to - from), "-c", "copy", target.getPath()}, line -> { });
            } catch (Exception e) {
                exitCode = -1;
            }
            final boolean cut = exitCode == 0;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (cut) {
                    trimListener.getResult(Uri.parse(target.getPath()));
                } else {
                    trimListener.onError("Can't cut the video.");
                }
            });
        }).start();
    }
}
