// Stand-in for the LT ad-mediation SDK part: AdLoader2, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.content.Context;
import java.util.List;

public class AdLoader2 {
    public AdLoader2(Activity p0, String p1, String p2, int p3, InterstitialAdManager p4) {
    }

    public AdLoader2(Activity p0, String p1, String p2, int p3, SplashAd2 p4) {
    }

    public AdLoader2(Context p0, String p1, String p2, int p3, AdFailureListener p4) {
    }

    public AdLoader2(Context p0, String p1, String p2, int p3, int p4, AdFailureListener p5) {
    }

    public void load() {
    }

    public void onFailed(AdError2 p0) {
    }

    public void onGroupsLoaded(List<AdGroup> p0) {
    }

    public void onItemsLoaded(List<AdItem> p0) {
    }

    public void release() {
    }

    public void setAdCount(int p0) {
    }

    public void setAdStyle(int p0) {
    }

    public void setLoadCount(int p0) {
    }

    public void setLoadTimeout(int p0) {
    }

    public void setStatus(Object p0) {
    }

    public void setTimeout(Object p0) {
    }

    public void setTimeoutMs(int p0) {
    }

    public void start() {
    }
}
