// Stand-in for the LT ad-mediation SDK part: VideoAdTask, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;

public class VideoAdTask implements AdTask {
    public VideoAdTask(Context context, AdItem adItem, AdEventListener adEventListener) {
    }

    public void onBound(AdEventListener adEventListener) {
    }

    public void onEvent(AdEvent adEvent) {
    }
}
