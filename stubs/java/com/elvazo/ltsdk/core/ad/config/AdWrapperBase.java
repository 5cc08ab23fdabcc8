// Stand-in for the LT ad-mediation SDK part: AdWrapperBase, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.os.Bundle;

public class AdWrapperBase {
    public AdInstance adInstance;
    public AdEventListener adListener;
    public AdItem adSlot;
    public Activity context;
    public AdEventListener downloadConfirmListener;
    public AdEventListener eventHandler;
    public boolean mIsFinish;
    public boolean mIsLoaded;
    public boolean mIsReady;
    public AdRequester requester;

    public AdWrapperBase(Activity activity, AdItem adItem) {
    }

    public void close() {
    }

    public void destroy() {
    }

    public int getECPM() {
        return 0;
    }

    public int getVideoDuration() {
        return 0;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onAdEvent(AdEvent adEvent) {
    }

    public void onNotReady() {
    }

    public void prepare() {
    }

    public void setAdListener(AdEventListener adEventListener) {
    }

    public void setApkInfoListener(ApkInfoCallback apkInfoCallback) {
    }

    public void show(Activity activity) {
    }

    public void showAd() {
    }

    public void showWhenReady() {
    }
}
