// Stand-in for the cloooud ad-mediation SDK part: one native ad of the mediation's own network; a plain placeholder view.
package com.open.ad.cloooud.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.open.ad.cloooud.api.listener.NativeListener;

import java.util.ArrayList;
import java.util.List;

public class CNativeVideoResponse {
    private final View adView;
    private NativeListener listener;
    private boolean impressed;
    private boolean shown;

    public CNativeVideoResponse(Context context) {
        adView = new View(context);
        adView.setBackgroundColor(Color.LTGRAY);
    }

    public View getNativeAdView() {
        return adView;
    }

    /** 1: an image ad. */
    public int getNative_type() {
        return 1;
    }

    public String getTitle() {
        return "广告";
    }

    public String getDesc() {
        return "";
    }

    public String getImg_url() {
        return "";
    }

    public List<String> getImgUrls() {
        return new ArrayList<>();
    }

    public String getLogo_url() {
        return "";
    }

    public String getVideoUrl() {
        return "";
    }

    public boolean isAppAd() {
        return false;
    }

    public String getAppIconUrl() {
        return "";
    }

    public String getAppDetailName() {
        return "";
    }

    public String getAppDetailDev() {
        return "";
    }

    public String getAppDetailVersion() {
        return "";
    }

    public String getAppPermission() {
        return "";
    }

    public String getPrivacyFile() {
        return "";
    }

    /** Starts impression tracking on the view the ad is shown in. */
    public void setAdImpression(ViewGroup viewGroup, Context context) {
        impressed = true;
        notifyShown();
    }

    public void setNativeListener(NativeListener listener) {
        this.listener = listener;
        notifyShown();
    }

    private void notifyShown() {
        if (impressed && listener != null && !shown) {
            shown = true;
            listener.onAdShow();
        }
    }
}
