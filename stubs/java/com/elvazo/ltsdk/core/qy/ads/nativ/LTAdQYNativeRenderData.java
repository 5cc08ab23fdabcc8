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
    default View bindAdToView(ViewGroup viewGroup, List<View> list) {
        return null;
    }

    default View bindAdToView(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams) {
        return null;
    }

    default View bindAdToView(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams, LTAdQYViewBinder lTAdQYViewBinder) {
        return null;
    }

    default boolean checkExposed() {
        return false;
    }

    default void destroy() {
    }

    default void fetchApkDownloadInfo(LTAdQYApkInfoCallBack lTAdQYApkInfoCallBack) {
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

    default View getMediaView(Context context) {
        return null;
    }

    default View getMediaView(Context context, boolean flag) {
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

    default void setDownloadConfirmListener(LTAdQYApkDownloadConfirmListener lTAdQYApkDownloadConfirmListener) {
    }

    default void setFlat(int value) {
    }

    default void setNativeEventListener(LTAdQYNativeEventListener lTAdQYNativeEventListener) {
    }

    default void setNativeMediaListener(LTAdQYNativeMediaListener lTAdQYNativeMediaListener) {
    }

    default void setVideoMute(boolean flag) {
    }

    default void startVideo() {
    }

    default void stopVideo() {
    }
}
