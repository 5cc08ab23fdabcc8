// Stand-in for the LT ad-mediation SDK part: AdController, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;

public interface AdController extends AdEventListener {
    default void close() {
    }

    default void destroy() {
    }

    default int getECPM() {
        return 0;
    }

    default int getVideoDuration() {
        return 0;
    }

    default void load() {
    }

    default void onActivityPaused(Activity p0) {
    }

    default void onAdEvent(AdEvent p0) {
    }

    default void onProgress(int p0, int p1) {
    }

    default void onReport(int p0, int p1, String p2) {
    }

    default void onResume() {
    }

    default void onStart() {
    }

    default void onTimeout() {
    }

    default void setAdCallback(AdCallback p0) {
    }

    default void setApkInfoCallback(AdInfo2 p0) {
    }

    default void setApkInfoListener(AdInfo2 p0) {
    }

    default void setBidECPM(int p0) {
    }

    default void setBidFloor(int p0) {
    }

    default void setConfig(AdConfig3 p0) {
    }

    default void setDownloadConfirmListener(AdEventListener p0) {
    }

    default void setDownloadInfoCallback(DownloadInfoCallback p0) {
    }

    default void setEventListener(Object p0) {
    }

    default void setRootEventListener(AdEventListener p0) {
    }

    default void show() {
    }

    default void show(Activity p0) {
    }

    default void showAd() {
    }

    default void showWhenReady() {
    }
}
