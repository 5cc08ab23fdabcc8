// Stand-in for the LT ad-mediation SDK part: BaseAdLoader, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class BaseAdLoader {
    public void onBound(AdEventListener p0) {
    }

    public void onEvent(AdEvent p0) {
    }

    public void onSlotFailed(String p0) {
    }
}
