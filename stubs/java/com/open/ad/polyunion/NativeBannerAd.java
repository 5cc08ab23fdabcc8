// Stand-in for the polyunion ad-mediation SDK part: NativeBannerAd, with the members its callers use.
package com.open.ad.polyunion;

import android.content.Context;
import android.widget.RelativeLayout;
import com.open.ad.cloooud.api.CAdView;

public class NativeBannerAd {
    public int refreshCount;
    public Runnable refreshRunnable;

    public NativeBannerAd(Context p0, CAdView p1, String p2, int p3, int p4) {
    }

    public void destroy() {
    }

    public RelativeLayout getView() {
        return null;
    }
}
