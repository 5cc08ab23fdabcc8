// Stand-in for the LT ad-mediation SDK part: AdLoaderBase, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;
import java.util.List;

public class AdLoaderBase implements AdTask {
    public AdItem adInfo;
    public AdEventListener listener;
    public Object loadCount;
    public int mode;

    public AdLoaderBase(Context context, AdItem adItem, AdEventListener adEventListener) {
        this.adInfo = adItem;
        this.listener = adEventListener;
    }

    public Object applyBidding(Object arg, List<AdData> list) {
        return null;
    }

    public AdData checkAd(AdData adData) {
        return adData;
    }

    public AdData checkExpire(AdData adData) {
        return adData;
    }

    public AdData checkMaterial(AdData adData) {
        return adData;
    }

    public void destroy() {
    }

    public String getEcpmInfo(Object arg) {
        return String.valueOf(arg);
    }

    public String getEcpmInfo(List<AdData> list) {
        return String.valueOf(list);
    }

    public void onAdsReady(List<AdData> list) {
        if (listener != null) {
            listener.onEvent(new AdEvent2.Builder(101).setData(list).build());
        }
    }

    public void onEvent(AdEvent adEvent) {
    }

    public void onLoadError(AdError2 adError2) {
        if (listener != null) {
            listener.onEvent(new AdEvent2.Builder(102).setError(adError2).build());
        }
    }

    public void setListener(AdEventListener adEventListener) {
    }

    public List<AdData> sortByEcpm(List<AdData> list) {
        list.sort((a, b) -> Integer.compare(b.getECPM(), a.getECPM()));
        return list;
    }

    public List<AdData> sortPriority(List<AdData> list) {
        return list;
    }

    public void startLoad() {
    }
}
