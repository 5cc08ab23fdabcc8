// Stand-in for the LT ad-mediation SDK part: LTAdQYNativeRenderData, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.elvazo.ltsdk.core.qy.ads.LTAdQYViewBinder;
import com.elvazo.ltsdk.core.qy.ads.compliance.LTAdQYApkDownloadConfirmListener;
import com.elvazo.ltsdk.core.qy.ads.compliance.LTAdQYApkInfoCallBack;
import java.util.List;

public interface LTAdQYNativeRenderData {
    default View bindAdToView(ViewGroup p0, List<View> p1) {
        return null;
    }

    default View bindAdToView(ViewGroup p0, List<View> p1, FrameLayout.LayoutParams p2) {
        return null;
    }

    default View bindAdToView(ViewGroup p0, List<View> p1, FrameLayout.LayoutParams p2, LTAdQYViewBinder p3) {
        return null;
    }

    default boolean checkExposed() {
        return false;
    }

    default void destroy() {
    }

    default void fetchApkDownloadInfo(LTAdQYApkInfoCallBack p0) {
    }

    default int getAppStatus() {
        return 0;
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

    default int getImageHeight() {
        return 0;
    }

    default int getImageWidth() {
        return 0;
    }

    default List<String> getImgList() {
        return null;
    }

    default String getImgUrl() {
        return null;
    }

    default int getInteractionType() {
        return 0;
    }

    default int getMaterialType() {
        return 0;
    }

    default View getMediaView(Context p0) {
        return null;
    }

    default View getMediaView(Context p0, boolean p1) {
        return null;
    }

    default LTAdQYNativeAppInfo getNativeAppInfo() {
        return null;
    }

    default int getProgress() {
        return 0;
    }

    default String getSource() {
        return null;
    }

    default String getTitle() {
        return null;
    }

    default int getVideoCurrentPosition() {
        return 0;
    }

    default int getVideoDuration() {
        return 0;
    }

    default void onResume() {
    }

    default void pauseDownload() {
    }

    default void pauseVideo() {
    }

    default void resumeDownload() {
    }

    default void resumeVideo() {
    }

    default void setDownloadConfirmListener(LTAdQYApkDownloadConfirmListener p0) {
    }

    default void setFlat(int p0) {
    }

    default void setNativeEventListener(LTAdQYNativeEventListener p0) {
    }

    default void setNativeMediaListener(LTAdQYNativeMediaListener p0) {
    }

    default void setVideoMute(boolean p0) {
    }

    default void startVideo() {
    }

    default void stopVideo() {
    }
}
