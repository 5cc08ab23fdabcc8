// Stand-in for the LT ad-mediation SDK part: AdLoader2, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.content.Context;
import java.util.List;

public class AdLoader2 {
    public AdLoader2(Activity activity, String text, String text2, int value, InterstitialAdManager interstitialAdManager) {
    }

    public AdLoader2(Activity activity, String text, String text2, int value, SplashAdManager splashAdManager) {
    }

    public AdLoader2(Context context, String text, String text2, int value, AdFailureListener adFailureListener) {
    }

    public AdLoader2(Context context, String text, String text2, int value, int value2, AdFailureListener adFailureListener) {
    }

    public void load() {
    }

    public void onFailed(AdError2 adError2) {
    }

    public void onGroupsLoaded(List<AdGroup> list) {
    }

    public void onItemsLoaded(List<AdItem> list) {
    }

    public void release() {
    }

    public void setAdCount(int value) {
    }

    public void setAdStyle(int value) {
    }

    public void setLoadCount(int value) {
    }

    public void setLoadTimeout(int value) {
    }

    public void setStatus(Object arg) {
    }

    public void setTimeout(Object arg) {
    }

    public void setTimeoutMs(int value) {
    }

    public void start() {
    }
}
