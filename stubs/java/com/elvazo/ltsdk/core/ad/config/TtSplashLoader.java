// Stand-in for the LT ad-mediation SDK part: TtSplashLoader, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;

public class TtSplashLoader {
    public TtSplashLoader(Activity p0, String p1, String p2, int p3, SplashAd2 p4) {
    }

    public void load() {
    }

    public void release() {
    }

    public void setTimeout(int p0) {
    }
}
