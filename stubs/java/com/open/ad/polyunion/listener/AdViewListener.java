// Stand-in for the polyunion ad-mediation SDK part: splash/interstitial ad callbacks.
package com.open.ad.polyunion.listener;

import com.open.ad.polyunion.bean.CAdInfo;

public interface AdViewListener {
    void onAdReady(int price);

    void onAdShow(CAdInfo adInfo);

    void onAdClick();

    void onAdFailed(String reason);

    void onAdDismissed(String sourceId);
}
