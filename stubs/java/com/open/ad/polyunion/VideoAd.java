// Stand-in for the polyunion ad-mediation SDK part: VideoAd, with the members its callers use.
package com.open.ad.polyunion;

import android.app.Activity;
import com.open.ad.cloooud.api.CAdView;

public class VideoAd {
    public VideoAd(Activity p0, CAdView p1, String p2, int p3, int p4) {
    }

    public void destroy() {
    }

    public boolean isReady() {
        return false;
    }

    public void setRewardVideoOrientation(int p0) {
    }

    public void setShakeEnable(boolean p0) {
    }

    public void setShakeLevel(int p0) {
    }

    public void setShowDownLoadDialog(boolean p0) {
    }

    public void setVoiceOn(boolean p0) {
    }

    public void show() {
    }
}
