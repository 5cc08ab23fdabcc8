// Stand-in for the polyunion ad-mediation SDK part: InterstitialAd, with the members its callers use.
package com.open.ad.polyunion;

import android.app.Activity;
import com.open.ad.cloooud.api.CAdView;

public class InterstitialAd {
    public static Object countDown;
    public static boolean countDownEnabled;
    public boolean isShowing;

    public InterstitialAd(Activity p0, CAdView p1, String p2, int p3, int p4) {
    }

    public void close(boolean p0) {
    }

    public void destroy() {
    }

    public void dismiss() {
    }

    public void prepare() {
    }

    public void setShakeEnable(boolean p0) {
    }

    public void setShakeLevel(int p0) {
    }

    public void setShowDownLoadDialog(boolean p0) {
    }

    public Object show(boolean p0, int p1) {
        return null;
    }

    public Object showByPopup(boolean p0, int p1) {
        return null;
    }
}
