// Stand-in for the LT ad-mediation SDK part: SplashSingleAd, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashSingleAd extends SplashAdWrapper {
    public SplashSingleAd(Activity p0, AdItem p1, ViewGroup p2, Object p3, boolean p4, SplashAd2 p5) {
    }
}
