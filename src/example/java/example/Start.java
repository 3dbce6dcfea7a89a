/*
 * Runs the app as a single Robolectric test. It first seeds the device side: a media store
 * provider and copies of the given videos on external storage. It then launches one activity and
 * advances the main looper in 10 ms slices. On each slice it answers the current activity's newest
 * permission request, and it moves on to any activity that screen started in the app's package. At
 * the end it prints the last screen's visible texts and renders it to a PNG. `activity` and
 * `answered` carry state from one slice to the next.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import mediastore.MediaStoreProvider;

/**
 * The start of the app under Robolectric (the host). It plays the device's part and no more: the
 * device's media store, the given video files on its external storage, the storage permission
 * granted when the app asks. It launches the launcher activity, or the one named by -Dactivity
 * (relative to the app's package; a named screen starts as after the entry gate, with the
 * permission held), follows the app's own screens as they start one another, lets them run for
 * -Dseconds (default 3), prints the texts on screen and writes a PNG of it (-Dpng, default
 * target/start.png). Run: mvn -Pstart test -Dvideos=/path/to/clips[,more files or folders]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Prefix used for two things: resolving the -Dactivity name, and deciding which started
     * intents get launched. Intents for classes outside it are dropped.
     */
    private static final String APP = "com.music.hdx.videoplayer";
    /**
     * Granted before launch only when -Dactivity names a screen other than the default
     * PermissionActivity.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Each comma-separated entry may be a folder or a single file. For a folder, only its
        // direct children are taken; subfolders fail the isFile check below.
        for (String given : System.getProperty("videos", "").split(",")) {
            File file = new File(given.trim());
            File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
            // listFiles gives null for a folder it cannot read. That entry then adds nothing
            // instead of throwing.
            for (File video : files == null ? new File[0] : files) {
                if (!video.isFile()) continue;
                // Keeps the source's parent folder name, so /clips/a.mp4 lands at <external
                // storage>/clips/a.mp4. Two sources with the same parent name and file name end up
                // at one path, and the later copy replaces the earlier.
                File onDevice = new File(Environment.getExternalStorageDirectory(), video.getParentFile().getName() + "/" + video.getName());
                onDevice.getParentFile().mkdirs();
                Files.copy(video.toPath(), onDevice.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("device: " + onDevice);
            }
        }
        String name = System.getProperty("activity", "Activity.PermissionActivity");
        if (!name.equals("Activity.PermissionActivity"))
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The name is taken relative to APP, e.g. the default becomes
        // com.music.hdx.videoplayer.Activity.PermissionActivity.
        Activity activity = launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), APP + "." + name));

        // The shadow keeps returning its last request until a new one is made. This identity check
        // stops the same request from being answered again on every slice.
        ShadowActivity.PermissionsRequest answered = null;
        // The default of 3 seconds gives end = 3000, i.e. 300 slices of 10 ms of looper time.
        long end = Long.getLong("seconds", 3) * 1000;
        // && binds tighter than ||. The loop always runs until end, then keeps going only while
        // some SwipeRefreshLayout is refreshing, and at most 60000 ms more. With the default that
        // is 3000 to 63000 ms of looper time.
        for (long ms = 0; ms < end || busy(activity.getWindow().getDecorView()) && ms < end + 60000; ms += 10) {
            // Runs every main-thread message that falls due within the next 10 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // A real millisecond, so work on other threads can progress between slices.
            Thread.sleep(1);
            // Fetched again each slice because `activity` may have been replaced at the end of the
            // previous one.
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Delivers the answer directly to the activity, with one PERMISSION_GRANTED for
                // each requested name, in request order.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            // Takes the next intent from the shadow's queue, so each started intent is seen once.
            Intent next = shadow.getNextStartedActivity();
            // Only explicit intents into the app's package are followed; choosers, store links and
            // implicit intents have no such component. The previous activity is left as it is, not
            // finished.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().startsWith(APP))
                activity = launch(next);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        print(screen);
        // The bitmap has the decor view's laid-out size. NATIVE graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("start: " + intent.getComponent().getClassName());
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, postCreate, resume and visible, so it
        // has a window and layout before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A list still loading. */
    private static boolean busy(View view) {
        // Depth-first search that stops at the first refreshing SwipeRefreshLayout. A refreshing
        // layout's children are not visited.
        if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (busy(((ViewGroup) view).getChildAt(i))) return true;
        return false;
    }

    private static void print(View view) {
        // isShown also requires every ancestor to be visible, so a hidden subtree is skipped as a
        // whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("text: " + ((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i));
    }
}
