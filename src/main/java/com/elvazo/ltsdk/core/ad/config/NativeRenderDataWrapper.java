/*
 * Presents one `NativeAdItem` as `LTAdQYNativeRenderData` by passing each call on to the ad
 * returned by `adWrapper.getAd()`. The constructor creates a `NativeAdEventDispatcher` and
 * installs it on that ad, so listeners set later through the two listener setters receive the ad's
 * events. Getters that check the item and ad return 0, "" or null when either is missing. Binding,
 * media and playback calls pass straight through and need a live item. `destroy` releases the ad
 * and drops the item, after which the checked getters return their defaults.
 */
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvazo.ltsdk.core.qy.ads.LTAdQYViewBinder;
import com.elvazo.ltsdk.core.qy.ads.compliance.LTAdQYApkDownloadConfirmListener;
import com.elvazo.ltsdk.core.qy.ads.compliance.LTAdQYApkInfo;
import com.elvazo.ltsdk.core.qy.ads.compliance.LTAdQYApkInfoCallBack;
import com.elvazo.ltsdk.core.qy.ads.nativ.LTAdQYNativeAppInfo;
import com.elvazo.ltsdk.core.qy.ads.nativ.LTAdQYNativeEventListener;
import com.elvazo.ltsdk.core.qy.ads.nativ.LTAdQYNativeMediaListener;
import com.elvazo.ltsdk.core.qy.ads.nativ.LTAdQYNativeRenderData;

import java.util.List;

public class NativeRenderDataWrapper implements LTAdQYNativeRenderData {
    /**
     * Set to null by destroy; methods without a null check need it to still be present.
     */
    public NativeAdItem adWrapper;
    /**
     * Created once per wrapper and holds the event and media listeners that the ad reports
     * through.
     */
    public NativeAdEventDispatcher eventDispatcher;

    public NativeRenderDataWrapper(NativeAdItem adWrapper) {
        this.adWrapper = adWrapper;
        eventDispatcher = new NativeAdEventDispatcher();
        // Installed at construction, so listeners can be attached at any later time and still
        // receive events.
        adWrapper.getAd().setEventDispatcher(eventDispatcher);
    }

    @Override
    public View bindAdToView(ViewGroup rootLayout, List<View> clickableViews) {
        return adWrapper.getAd().bindView(rootLayout, clickableViews);
    }

    @Override
    public View bindAdToView(ViewGroup rootLayout, List<View> clickableViews, FrameLayout.LayoutParams layoutParams) {
        return adWrapper.getAd().bindView(rootLayout, clickableViews, layoutParams);
    }

    @Override
    public View bindAdToView(ViewGroup rootLayout, List<View> clickableViews, FrameLayout.LayoutParams layoutParams, LTAdQYViewBinder viewBinder) {
        // This variant passes null as the third argument and wraps the caller's binder in
        // ViewBinderAdapter.
        return adWrapper.getAd().bindView(rootLayout, clickableViews, null, layoutParams, new ViewBinderAdapter(viewBinder));
    }

    @Override
    public boolean checkExposed() {
        return adWrapper.getAd().isExposed();
    }

    @Override
    public void destroy() {
        // The null check and reset make a second destroy do nothing.
        if (adWrapper != null) {
            adWrapper.getAd().destroy();
            adWrapper = null;
        }
    }

    @Override
    public void fetchApkDownloadInfo(final LTAdQYApkInfoCallBack callBack) {
        // Installs a one-shot adapter on the ad; the info string is parsed by
        // LTAdQYApkInfo.jsonToObject before the null check, so parsing runs even without a
        // callback.
        adWrapper.getAd().setApkInfoListener(new ApkInfoCallback() {
            @Override
            public void downloadApkInfo(String info) {
                LTAdQYApkInfo apkInfo = LTAdQYApkInfo.jsonToObject(info);
                if(callBack != null){
                    callBack.onApkInfo(apkInfo);
                }
            }
        });
    }

    @Override
    public int getAppStatus() {
        // Guarded getter pattern: no item or no ad gives the neutral default, here 0.
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getAppStatus();
        }
        return 0;
    }

    @Override
    public String getDescription() {
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getDesc();
        }
        return "";
    }

    @Override
    public int getECPM() {
        // Any Throwable from the ad is swallowed and the price falls back to 0.
        try {
            if (adWrapper != null && adWrapper.getAd() != null) {
                return adWrapper.getAd().getECPM();
            }
        } catch (Throwable e) {

        }
        return 0;
    }

    @Override
    public String getIconUrl() {
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getIconUrl();
        }
        return "";
    }

    @Override
    public int getImageHeight() {
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getImgHeight();
        }
        return 0;
    }

    @Override
    public int getImageWidth() {
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getImgWidth();
        }
        return 0;
    }

    @Override
    public List<String> getImgList() {
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getImgList();
        }
        // Returns null, not an empty list, when no ad is available.
        return null;
    }

    @Override
    public String getImgUrl() {
        // Unguarded, but the catch turns any failure, including a missing item, into "".
        try {
            return adWrapper.getAd().getImgUrl();
        } catch (Throwable e) {

        }
        return "";
    }

    @Override
    public int getInteractionType() {
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getInteractionType();
        }
        return 0;
    }

    @Override
    public int getMaterialType() {
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getMaterialKind();
        }
        return 0;
    }

    @Override
    public View getMediaView(Context context) {
        return adWrapper.getAd().getMediaView(context);
    }

    @Override
    public View getMediaView(Context context, boolean autoPlay) {
        return adWrapper.getAd().getMediaView(context, autoPlay);
    }

    @Override
    public LTAdQYNativeAppInfo getNativeAppInfo() {
        // App info exists only when the ad has a video object; otherwise null is returned.
        AdVideo video = adWrapper.getAd().getVideo();
        if (video != null) {
            return new NativeAppInfoAdapter(video);
        }
        return null;
    }

    @Override
    public int getProgress() {
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getProgress();
        }
        return 0;
    }

    @Override
    public String getSource() {
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getSourceName();
        }
        return "";
    }

    @Override
    public String getTitle() {
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getTitle();
        }
        return "";
    }

    @Override
    public int getVideoCurrentPosition() {
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getVideoCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getVideoDuration() {
        if (adWrapper != null && adWrapper.getAd() != null) {
            return adWrapper.getAd().getVideoDuration();
        }
        return 0;
    }

    @Override
    public void onResume() {
        adWrapper.getAd().resumeAd();
    }

    @Override
    public void pauseDownload() {
        adWrapper.getAd().pauseDownload();
    }

    @Override
    public void pauseVideo() {
        adWrapper.getAd().pauseVideoPlayer();
    }

    @Override
    public void resumeDownload() {
        adWrapper.getAd().resumeDownload();
    }

    @Override
    public void resumeVideo() {
        adWrapper.getAd().resumeVideoPlayback();
    }

    @Override
    public void setDownloadConfirmListener(final LTAdQYApkDownloadConfirmListener confirmListener) {
        // The caller's listener is wrapped in DownloadConfirmAdapter before it reaches the ad.
        adWrapper.getAd().setDownloadConfirmListener(new DownloadConfirmAdapter(confirmListener));
    }

    @Override
    public void setFlat(int type) {
        adWrapper.getAd().setFlat(type);
    }

    @Override
    public void setNativeEventListener(LTAdQYNativeEventListener eventListener) {
       if(eventDispatcher != null){
           eventDispatcher.setEventListener(eventListener);
       }
    }

    @Override
    public void setNativeMediaListener(LTAdQYNativeMediaListener mediaListener) {
        if(eventDispatcher != null){
            eventDispatcher.setMediaListener(mediaListener);
        }
    }

    @Override
    public void setVideoMute(boolean isMute) {
        // Mute changes are silently skipped when no ad is available.
        if (adWrapper != null && adWrapper.getAd() != null) {
            adWrapper.getAd().setVideoMute(isMute);
        }
    }

    @Override
    public void startVideo() {
        adWrapper.getAd().startVideoPlayback();
    }

    @Override
    public void stopVideo() {
        adWrapper.getAd().stopVideoPlayback();
    }
}
