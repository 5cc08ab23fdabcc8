// Stand-in for the cloooud ad-mediation SDK part: callbacks of a reward video.
package com.open.ad.cloooud.api.listener;

import com.open.ad.polyunion.CloudAdInfo;

public interface CRewardVideoListener {
    void onAdReady(CloudAdInfo info);

    void onAdShow();

    void onAdClick(String joinId);

    void onPlayCompleted();

    void onAdFailed(String reason);

    void onAdSkip();

    void onAdDismiss();
}
