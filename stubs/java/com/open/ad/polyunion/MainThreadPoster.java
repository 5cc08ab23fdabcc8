// Stand-in for the polyunion ad-mediation SDK part: MainThreadPoster, with the members its callers use.
package com.open.ad.polyunion;

import com.open.ad.polyunion.view.NativeAdLoader$IFlyLoadTask;

public class MainThreadPoster {
    public static void post(ClickRunnable p0) {
    }

    public static void post(DismissRunnable p0) {
    }

    public static void post(ExposureRunnable p0) {
    }

    public static void post(FailRunnable p0) {
    }

    public static void post(SkipRunnable p0) {
    }

    public static void post(NativeAdLoader$IFlyLoadTask p0) {
    }
}
