// Stand-in for the LT ad-mediation SDK part: SplashSingleAd, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashSingleAd extends SplashAdWrapper {
    public SplashSingleAd(Activity activity, AdItem adItem, ViewGroup viewGroup, Object arg, boolean flag, SplashAdManager splashAdManager) {
    }
}
