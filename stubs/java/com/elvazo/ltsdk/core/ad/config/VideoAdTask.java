// Stand-in for the LT ad-mediation SDK part: VideoAdTask, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;

public class VideoAdTask implements AdTask {
    public VideoAdTask(Context p0, AdItem p1, AdEventListener p2) {
    }

    public void onBound(AdEventListener p0) {
    }

    public void onEvent(AdEvent p0) {
    }
}
