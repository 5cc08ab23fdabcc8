// Stand-in for the polyunion ad-mediation SDK part: SplashAd, with the members its callers use.
package com.open.ad.polyunion;

import android.content.Context;
import com.open.ad.cloooud.api.CAdView;

public class SplashAd {
    public SplashAd(Context p0, CAdView p1, String p2, int p3, int p4) {
    }

    public void close() {
    }

    public void destroy() {
    }

    public int getAdMaterialType() {
        return 0;
    }

    public void setShakeEnable(boolean p0) {
    }

    public void setShakeLevel(int p0) {
    }

    public void setShowDownLoadDialog(boolean p0) {
    }
}
