/*
 * Holds one splash-screen ad with its bid price and state flags: SDK finished, shown, used and no
 * ad. It keeps the KsSplashScreenAd, the View it renders into and the app's listener. isValid keys
 * on the ksTPAD object itself, unlike the feed model, which keys on its view.
 */
package com.renlavex.txtreader.jj.ksTP;

import android.view.View;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.io.Serializable;

public class ModelKpKsAd implements Serializable {
    private int price;
    private KsSplashScreenAd ksTPAD;
    private View ksAdView;
    private boolean ksFinish;
    private boolean used;
    private boolean noAd;
    private OnKsKpAdListener adListener;
    private boolean ksShow;
    private long createTime;

    public void setPrice(int price) {
        this.price = price;
    }

    public void setKsTPAD(KsSplashScreenAd ksTPAD) {
        this.ksTPAD = ksTPAD;
    }

    public void setKsAdView(View ksAdView) {
        this.ksAdView = ksAdView;
    }

    public boolean isKsFinish() {
        return ksFinish;
    }

    public void setKsFinish(boolean ksFinish) {
        this.ksFinish = ksFinish;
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

    public OnKsKpAdListener getAdListener() {
        return adListener;
    }

    public void setKsShow(boolean ksShow) {
        this.ksShow = ksShow;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Clears the ad, view and listener references and keeps the flags; isValid then returns false
     * because ksTPAD is null.
     */
    public void destroy() {
        ksTPAD = null;
        ksAdView = null;
        adListener = null;
    }

    // a loaded ad stays usable for two hours
    public boolean isValid() {
        // Valid only while ksTPAD is set, the ad is not marked used, and it was created less than
        // 7200000 ms (two hours) ago.
        return ksTPAD != null && !used && System.currentTimeMillis() - createTime < 7200000L;
    }
}
