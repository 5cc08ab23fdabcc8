// Stand-in for the polyunion ad-mediation SDK part: reward video callbacks.
package com.open.ad.polyunion.listener;

import com.open.ad.polyunion.bean.CAdInfo;

public interface RewardVideoListener {
    void onAdReady(int price);

    void onAdFailed(String error);

    void onVideoCached();

    void onAdShow(CAdInfo adInfo);

    void onAdClick(String source);

    void onAdReward();

    void onVideoComplete();

    void onAdClose();
}
