// Stand-in for the LT ad-mediation SDK part: AdData, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.List;

public interface AdData {
    default View bindView(ViewGroup viewGroup, List<View> list) {
        return null;
    }

    default View bindView(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams) {
        return null;
    }

    default View bindView(ViewGroup viewGroup, List<View> list, Object arg, FrameLayout.LayoutParams layoutParams, ViewBinderAdapter viewBinderAdapter) {
        return null;
    }

    default void click() {
    }

    default View createView(ViewGroup viewGroup, List<View> list) {
        return null;
    }

    default Object createView(ViewGroup viewGroup, List<View> list, View view, FrameLayout.LayoutParams layoutParams, AdViewParams adViewParams) {
        return null;
    }

    default Object createView(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams) {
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

    default View getMediaView(Context context) {
        return null;
    }

    default View getMediaView(Context context, boolean flag) {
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

    default void notifyEvent(int value, int value2, String text) {
    }

    default void notifyProgress(int value, int value2) {
    }

    default void onEvent(AdEvent adEvent) {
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

    default void setAdListener(AdEventListener adEventListener) {
    }

    default void setApkInfoListener(ApkInfoCallback apkInfoCallback) {
    }

    default void setBidECPM(int value) {
    }

    default void setCallback(ApkInfoCallback apkInfoCallback) {
    }

    default void setDownloadConfirmListener(DownloadConfirmAdapter downloadConfirmAdapter) {
    }

    default void setEventDispatcher(NativeAdEventDispatcher nativeAdEventDispatcher) {
    }

    default void setFlat(int value) {
    }

    default void setListener(AdEventListener adEventListener) {
    }

    default void setPlayState(int value) {
    }

    default void setVideoMute(boolean flag) {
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
