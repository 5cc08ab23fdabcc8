// Stand-in for the cloooud ad-mediation SDK part: callbacks of a splash, interstitial or banner ad.
package com.open.ad.cloooud.api.listener;

import com.open.ad.polyunion.CloudAdInfo;

public interface CAdViewListener {
    void onAdReady(CloudAdInfo info);

    void onAdShow();

    void onAdClick(String joinId);

    void onAdFailed(String reason);

    void onAdSkip();

    void onAdDismissed();

    void onAdSwitch();

    void onPlayCompleted();
}
