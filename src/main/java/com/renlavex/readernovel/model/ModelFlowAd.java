/*
 * Data holder for one native express feed ad: the ad object, its view, and two flags. The render
 * flag has a getter and a setter, while the show flag can only be set here.
 */
package com.renlavex.readernovel.model;

import android.view.View;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.io.Serializable;

public class ModelFlowAd implements Serializable {
    private TTNativeExpressAd ad;
    private View ttAdView;
    private boolean render;
    private boolean show;

    public TTNativeExpressAd getAd() {
        return ad;
    }

    public void setAd(TTNativeExpressAd ad) {
        this.ad = ad;
    }

    public View getTtAdView() {
        return ttAdView;
    }

    public void setTtAdView(View ttAdView) {
        this.ttAdView = ttAdView;
    }

    public boolean isRender() {
        return render;
    }

    public void setRender(boolean render) {
        this.render = render;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
