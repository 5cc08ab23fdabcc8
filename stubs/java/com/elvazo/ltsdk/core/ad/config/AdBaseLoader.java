// Stand-in for the LT ad-mediation SDK part: AdBaseLoader, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import java.util.List;

public class AdBaseLoader {
    public int bidFloor;
    public Object status;
    public Object timeout;

    public void addPendingAds(List<AdItem> p0) {
    }

    public void addPendingGroups(List<AdGroup> p0) {
    }

    public void notifyFinished(String p0) {
    }

    public void onAdReady(AdEventListener p0) {
    }

    public void reportLoadFailure(String p0) {
    }
}
