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

    default void onActivityPaused(Activity activity) {
    }

    default void onAdEvent(AdEvent adEvent) {
    }

    default void onProgress(int value, int value2) {
    }

    default void onReport(int value, int value2, String text) {
    }

    default void onResume() {
    }

    default void onStart() {
    }

    default void onTimeout() {
    }

    default void setAdCallback(AdCallback adCallback) {
    }

    default void setApkInfoCallback(ApkInfoCallback apkInfoCallback) {
    }

    default void setApkInfoListener(ApkInfoCallback apkInfoCallback) {
    }

    default void setBidECPM(int value) {
    }

    default void setBidFloor(int value) {
    }

    default void setConfig(AdConfig adConfig) {
    }

    default void setDownloadConfirmListener(AdEventListener adEventListener) {
    }

    default void setDownloadInfoCallback(DownloadInfoCallback downloadInfoCallback) {
    }

    default void setEventListener(Object arg) {
    }

    default void setRootEventListener(AdEventListener adEventListener) {
    }

    default void show() {
    }

    default void show(Activity activity) {
    }

    default void showAd() {
    }

    default void showWhenReady() {
    }
}
