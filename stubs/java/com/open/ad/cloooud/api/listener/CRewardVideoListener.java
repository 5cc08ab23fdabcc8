// Stand-in for the cloooud ad-mediation SDK part: CRewardVideoListener, with the members its callers use.
package com.open.ad.cloooud.api.listener;

import com.open.ad.polyunion.CloudAdInfo;

public interface CRewardVideoListener {
    void onAdClick(String p0);

    void onAdDismiss();

    void onAdFailed(String p0);

    void onAdReady(CloudAdInfo p0);

    void onAdShow();

    void onAdSkip();

    void onPlayCompleted();
}
