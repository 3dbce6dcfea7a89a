package com.music.hdx.videoplayer;

import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import mediastore.MediaStoreProvider;

/** The device's part in the tests: its media store, and video files put on its external storage. */
public final class TestDevice {

    public static void holdMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Copies the 2-second test clip to external storage as folder/name. Each test's external
     * storage is a new folder, so FileProvider's static cache of roots (from an earlier test) is
     * dropped.
     */
    public static File putVideo(String folder, String name) throws IOException {
        try {
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (InputStream clip = TestDevice.class.getResourceAsStream("/clip.mp4")) {
            Files.copy(clip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
