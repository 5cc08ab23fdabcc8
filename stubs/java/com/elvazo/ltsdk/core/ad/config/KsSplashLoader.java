// Stand-in for the LT ad-mediation SDK part: KsSplashLoader, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;

public class KsSplashLoader {
    public KsSplashLoader(Activity activity, String text, String text2, int value, SplashAdManager splashAdManager) {
    }

    public void load() {
    }

    public void release() {
    }

    public void setTimeout(int value) {
    }
}
