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
    View bindAdToView(ViewGroup viewGroup, List<View> list);

    View bindAdToView(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams);

    View bindAdToView(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams, LTAdQYViewBinder lTAdQYViewBinder);

    boolean checkExposed();

    void destroy();

    void fetchApkDownloadInfo(LTAdQYApkInfoCallBack lTAdQYApkInfoCallBack);

    int getAppStatus();

    String getDescription();

    int getECPM();

    String getIconUrl();

    int getImageHeight();

    int getImageWidth();

    List<String> getImgList();

    String getImgUrl();

    int getInteractionType();

    int getMaterialType();

    View getMediaView(Context context);

    View getMediaView(Context context, boolean flag);

    LTAdQYNativeAppInfo getNativeAppInfo();

    int getProgress();

    String getSource();

    String getTitle();

    int getVideoCurrentPosition();

    int getVideoDuration();

    void onResume();

    void pauseDownload();

    void pauseVideo();

    void resumeDownload();

    void resumeVideo();

    void setDownloadConfirmListener(LTAdQYApkDownloadConfirmListener lTAdQYApkDownloadConfirmListener);

    void setFlat(int value);

    void setNativeEventListener(LTAdQYNativeEventListener lTAdQYNativeEventListener);

    void setNativeMediaListener(LTAdQYNativeMediaListener lTAdQYNativeMediaListener);

    void setVideoMute(boolean flag);

    void startVideo();

    void stopVideo();
}
