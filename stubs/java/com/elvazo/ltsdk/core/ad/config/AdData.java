// Stand-in for the LT ad-mediation SDK part: AdData, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.List;

public interface AdData {
    default View bindView(ViewGroup p0, List<View> p1) {
        return null;
    }

    default View bindView(ViewGroup p0, List<View> p1, FrameLayout.LayoutParams p2) {
        return null;
    }

    default View bindView(ViewGroup p0, List<View> p1, Object p2, FrameLayout.LayoutParams p3, ViewBinderAdapter p4) {
        return null;
    }

    default void click() {
    }

    default View createView(ViewGroup p0, List<View> p1) {
        return null;
    }

    default Object createView(ViewGroup p0, List<View> p1, View p2, FrameLayout.LayoutParams p3, AdViewParams p4) {
        return null;
    }

    default Object createView(ViewGroup p0, List<View> p1, FrameLayout.LayoutParams p2) {
        return null;
    }

    default void destroy() {
    }

    default int getAdType() {
        return 0;
    }

    default int getAppStatus() {
        return 0;
    }

    default String getDesc() {
        return null;
    }

    default String getDescription() {
        return null;
    }

    default int getECPM() {
        return 0;
    }

    default String getIconUrl() {
        return null;
    }

    default int getImgHeight() {
        return 0;
    }

    default List<String> getImgList() {
        return null;
    }

    default String getImgUrl() {
        return null;
    }

    default int getImgWidth() {
        return 0;
    }

    default int getInteractionType() {
        return 0;
    }

    default String getLandingUrl() {
        return null;
    }

    default int getMaterialKind() {
        return 0;
    }

    default View getMediaView(Context p0) {
        return null;
    }

    default View getMediaView(Context p0, boolean p1) {
        return null;
    }

    default int getPlayStatus() {
        return 0;
    }

    default int getPriority() {
        return 0;
    }

    default int getProgress() {
        return 0;
    }

    default String getSourceName() {
        return null;
    }

    default String getTitle() {
        return null;
    }

    default AdVideo getVideo() {
        return null;
    }

    default int getVideoCurrentPosition() {
        return 0;
    }

    default int getVideoDuration() {
        return 0;
    }

    default boolean isBlocked() {
        return false;
    }

    default boolean isExposed() {
        return false;
    }

    default void notifyEvent(int p0, int p1, String p2) {
    }

    default void notifyProgress(int p0, int p1) {
    }

    default void onEvent(AdEvent p0) {
    }

    default void pause() {
    }

    default void pauseDownload() {
    }

    default void pauseVideoPlayer() {
    }

    default void play() {
    }

    default void resumeAd() {
    }

    default void resumeDownload() {
    }

    default void resumeVideoPlayback() {
    }

    default void setAdListener(AdEventListener p0) {
    }

    default void setApkInfoListener(AdInfo2 p0) {
    }

    default void setBidECPM(int p0) {
    }

    default void setCallback(AdInfo2 p0) {
    }

    default void setDownloadConfirmListener(DownloadConfirmAdapter p0) {
    }

    default void setEventDispatcher(NativeAdEventDispatcher p0) {
    }

    default void setFlat(int p0) {
    }

    default void setListener(AdEventListener p0) {
    }

    default void setPlayState(int p0) {
    }

    default void setVideoMute(boolean p0) {
    }

    default void startPlay() {
    }

    default void startVideoPlayback() {
    }

    default void stop() {
    }

    default void stopVideoPlayback() {
    }
}
