// Stand-in for the LT ad-mediation SDK part: AdLoaderBase, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;
import java.util.List;

public class AdLoaderBase implements AdTask {
    public AdItem adInfo;
    public Object loadCount;
    public int mode;

    public AdLoaderBase(Context p0, AdItem p1, AdEventListener p2) {
    }

    public Object applyBidding(Object p0, List<AdData> p1) {
        return null;
    }

    public AdData checkAd(AdData p0) {
        return null;
    }

    public AdData checkExpire(AdData p0) {
        return null;
    }

    public AdData checkMaterial(AdData p0) {
        return null;
    }

    public void destroy() {
    }

    public Object getEcpmInfo(Object p0) {
        return null;
    }

    public Object getEcpmInfo(List<AdData> p0) {
        return null;
    }

    public void onAdsReady(List<AdData> p0) {
    }

    public void onEvent(AdEvent p0) {
    }

    public void onLoadError(AdError2 p0) {
    }

    public void setListener(AdEventListener p0) {
    }

    public List<AdData> sortByEcpm(List<AdData> p0) {
        return null;
    }

    public List<AdData> sortPriority(List<AdData> p0) {
        return null;
    }

    public void startLoad() {
    }
}
