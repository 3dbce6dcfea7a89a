package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

/**
 * STAND-IN (see K4LVideoTrimmer): the trimmer's trim listener, with the callbacks the app
 * implements.
 */
public interface OnTrimVideoListener {
    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
