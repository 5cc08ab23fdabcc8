// Stand-in for the LT ad-mediation SDK part: AdBaseLoader, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import java.util.List;

public class AdBaseLoader {
    public int bidFloor;
    public Object status;
    public Object timeout;

    public void addPendingAds(List<AdItem> list) {
    }

    public void addPendingGroups(List<AdGroup> list) {
    }

    public void notifyFinished(String text) {
    }

    public void onAdReady(AdEventListener adEventListener) {
    }

    public void reportLoadFailure(String text) {
    }
}
