package life.knowledge4.videotrimmer.a;

import android.net.Uri;

/**
 * STAND-IN (see K4LVideoTrimmer): the trimmer's trim listener, under the short names the app
 * implements: f() trimming started, a(Uri) the cut file, g() cancelled, a(String) an error.
 */
public interface a_2 {
    void f();

    void a(Uri uri);

    void g();

    void a(String message);
}
