package com.renlavex.txtreader.jj.ttTP;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

import java.io.Serializable;

/**
 * Holds one feed ad with its rendered view, render listener, bid price, creation time and status
 * flags, and judges from the view, the used flag and the ad's age whether it can still be shown.
 */
public class ModelFlowTtAd implements Serializable {
    private int price;
    private TTFeedAd ttFeedAd;
    private View ttAdView;
    private MediationExpressRenderListener ttRenderListener;
    private boolean used = false;
    private boolean noAd;
    private OnTtFlowAdListener adListener;
    private long createTime;
    private boolean adFinish;

    public OnTtFlowAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(OnTtFlowAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isNoAd() {
        return noAd;
    }

    public void setNoAd(boolean noAd) {
        this.noAd = noAd;
    }

    /**
     * Destroys the feed ad through the SDK and clears the view and listener; ttRenderListener, the
     * flags and price are left untouched.
     */
    public void destroy() {
        if (ttFeedAd != null) {
            ttFeedAd.destroy();
            ttFeedAd = null;
        }
        ttAdView = null;
        adListener = null;
    }

    // a loaded ad stays usable for two hours
    public boolean isValid() {
        // Depends on the rendered view, not on ttFeedAd. Created at time t, the ad is valid up to
        // t + 7,199,999 ms and invalid from t + 7,200,000 ms; if setCreateTime was never called,
        // createTime is 0 and the age far exceeds the limit.
        return ttAdView != null && !used && System.currentTimeMillis() - createTime < 7200000L;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public TTFeedAd getTtFeedAd() {
        return ttFeedAd;
    }

    public void setTtFeedAd(TTFeedAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }

    public View getTtAdView() {
        return ttAdView;
    }

    public void setTtAdView(View ttAdView) {
        this.ttAdView = ttAdView;
    }

    public MediationExpressRenderListener getTtRenderListener() {
        return ttRenderListener;
    }

    public void setTtRenderListener(MediationExpressRenderListener ttRenderListener) {
        this.ttRenderListener = ttRenderListener;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isAdFinish() {
        return adFinish;
    }

    public void setAdFinish(boolean adFinish) {
        this.adFinish = adFinish;
    }
}
