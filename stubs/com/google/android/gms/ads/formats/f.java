package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.i;

import java.util.List;

/**
 * STAND-IN for the mobile ads SDK's app-install native ad (not served by any registry), with the
 * short-named getters the app reads: b() headline, c() images, d() body, e() icon, f() call to
 * action, g() star rating, h() store, i() price, j() video controller. No ad ever fills, so none
 * is ever made; f.a_2 hears a loaded one.
 */
public abstract class f {
    public abstract CharSequence b();

    public abstract List<b.b_2> c();

    public abstract CharSequence d();

    public abstract b.b_2 e();

    public abstract CharSequence f();

    public abstract Double g();

    public abstract CharSequence h();

    public abstract CharSequence i();

    public abstract i j();

    public interface a_2 {
        void a(f appInstallAd);
    }
}
