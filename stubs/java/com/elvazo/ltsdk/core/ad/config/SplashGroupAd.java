// Stand-in for the LT ad-mediation SDK part: SplashGroupAd, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashGroupAd extends SplashAdWrapper {
    public SplashGroupAd(Activity activity, AdGroup adGroup, ViewGroup viewGroup, Object arg, boolean flag, SplashAdManager splashAdManager) {
    }
}
