// Stand-in for the LT ad-mediation SDK part: BaseAdLoader, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class BaseAdLoader {
    public void onBound(AdEventListener adEventListener) {
    }

    public void onEvent(AdEvent adEvent) {
    }

    public void onSlotFailed(String text) {
    }
}
