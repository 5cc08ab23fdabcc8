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

    public AdWrapperBase(Activity p0, AdItem p1) {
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

    public void onActivityCreated(Activity p0, Bundle p1) {
    }

    public void onActivityPaused(Activity p0) {
    }

    public void onActivityResumed(Activity p0) {
    }

    public void onActivityStarted(Activity p0) {
    }

    public void onAdEvent(AdEvent p0) {
    }

    public void onNotReady() {
    }

    public void prepare() {
    }

    public void setAdListener(AdEventListener p0) {
    }

    public void setApkInfoListener(AdInfo2 p0) {
    }

    public void show(Activity p0) {
    }

    public void showAd() {
    }

    public void showWhenReady() {
    }
}
