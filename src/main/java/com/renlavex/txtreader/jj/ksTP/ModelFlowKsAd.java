/*
 * Holds one native feed ad with its bid price and load and use state. It keeps the KsFeedAd, the
 * View it renders into, the SDK interaction listener and the app's own listener. Validity depends
 * on the rendered view, not on the KsFeedAd. An entry whose ksFeedAd is set but whose ksAdView was
 * never set counts as unusable.
 */
package com.renlavex.txtreader.jj.ksTP;

import android.view.View;
import com.kwad.sdk.api.KsFeedAd;

import java.io.Serializable;

public class ModelFlowKsAd implements Serializable {
    private int price;
    private boolean used;
    private boolean noAd;
    private boolean adFinish;//广告是否拉取完
    private KsFeedAd ksFeedAd;
    private View ksAdView;
    private KsFeedAd.AdInteractionListener adInteractionListener;
    private OnKsFlowAdListener adListener;
    private long createTime;

    public void setPrice(int price) {
        this.price = price;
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

    public boolean isAdFinish() {
        return adFinish;
    }

    public void setAdFinish(boolean adFinish) {
        this.adFinish = adFinish;
    }

    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    public void setKsFeedAd(KsFeedAd ksFeedAd) {
        this.ksFeedAd = ksFeedAd;
    }

    public View getKsAdView() {
        return ksAdView;
    }

    public void setKsAdView(View ksAdView) {
        this.ksAdView = ksAdView;
    }

    public KsFeedAd.AdInteractionListener getAdInteractionListener() {
        return adInteractionListener;
    }

    public OnKsFlowAdListener getAdListener() {
        return adListener;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Clears all four object references so the view and SDK objects are not kept alive. The flags
     * stay as they were, and isValid then returns false because ksAdView is null.
     */
    public void destroy() {
        ksFeedAd = null;
        ksAdView = null;
        adInteractionListener = null;
        adListener = null;
    }

    // a loaded ad stays usable for two hours
    public boolean isValid() {
        // Same two-hour window as the other ad models, but keyed on ksAdView rather than the ad
        // object. A createTime of 0, left when setCreateTime was never called, makes the age far
        // beyond 7200000 ms, so the result is false.
        return ksAdView != null && !used && System.currentTimeMillis() - createTime < 7200000L;
    }
}
