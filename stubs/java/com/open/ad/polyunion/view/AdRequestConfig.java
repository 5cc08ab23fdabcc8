// Stand-in for the polyunion ad-mediation SDK part: settings of one ad request.
package com.open.ad.polyunion.view;

import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;

public class AdRequestConfig {
    public enum VideoAutoPlayPolicy {
        ALWAYS, WIFI, NEVER
    }

    private int adType;
    private String slotId;
    private long requestTimeout = 5000;
    private int widthDp;
    private int heightDp;
    private boolean showDownloadConfirmDialog;
    private ViewGroup splashContainer;
    private boolean videoVoiceOn;
    private int requestCount = 1;
    private boolean adNeedRemoveDuplicates;
    private VideoAutoPlayPolicy videoAutoPlayPolicy = VideoAutoPlayPolicy.ALWAYS;
    private boolean cache;

    public int getAdType() {
        return adType;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public long getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(long requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getHeightDp() {
        return heightDp;
    }

    public boolean isShowDownloadConfirmDialog() {
        return showDownloadConfirmDialog;
    }

    public ViewGroup getSplashContainer() {
        return splashContainer;
    }

    public boolean isVideoVoiceOn() {
        return videoVoiceOn;
    }

    public int getRequestAdCount() {
        return requestCount;
    }

    public boolean isAdNeedRemoveDuplicates() {
        return adNeedRemoveDuplicates;
    }

    public VideoAutoPlayPolicy getVideoAutoPlayPolicy() {
        return videoAutoPlayPolicy;
    }

    public String getSceneId() {
        return slotId;
    }

    public boolean isNativeAd() {
        return true;
    }

    public boolean isAdDetailPageEnabled() {
        return true;
    }

    public boolean confirmDownloadWhenNoWifi() {
        return showDownloadConfirmDialog;
    }

    public boolean isGDTDownloadPause() {
        return false;
    }

    public RequestParameters getBaiduNativeRequestParameters() {
        return null;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public static class Builder {
        private final AdRequestConfig config = new AdRequestConfig();

        public Builder AdType(int adType) {
            config.adType = adType;
            return this;
        }

        public Builder slotId(String slotId) {
            config.slotId = slotId;
            return this;
        }

        public Builder requestTimeOutMillis(long millis) {
            config.requestTimeout = millis;
            return this;
        }

        public Builder widthDp(int widthDp) {
            config.widthDp = widthDp;
            return this;
        }

        public Builder heightDp(int heightDp) {
            config.heightDp = heightDp;
            return this;
        }

        public Builder showDownloadConfirmDialog(boolean show) {
            config.showDownloadConfirmDialog = show;
            return this;
        }

        public Builder splashContainer(ViewGroup container) {
            config.splashContainer = container;
            return this;
        }

        public Builder isVideoVoiceOn(boolean on) {
            config.videoVoiceOn = on;
            return this;
        }

        public Builder requestCount(int count) {
            config.requestCount = count;
            return this;
        }

        public Builder isAdNeedRemoveDuplicates(boolean remove) {
            config.adNeedRemoveDuplicates = remove;
            return this;
        }

        public Builder videoAutoPlayPolicy(VideoAutoPlayPolicy policy) {
            config.videoAutoPlayPolicy = policy;
            return this;
        }

        public AdRequestConfig build() {
            return config;
        }
    }
}
