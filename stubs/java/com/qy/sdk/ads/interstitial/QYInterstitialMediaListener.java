// Stand-in for the QY (com.qy.sdk) ad SDK: interstitial video callbacks.
package com.qy.sdk.ads.interstitial;

import com.qy.sdk.ads.QYError;

public interface QYInterstitialMediaListener {
	void onVideoReady(long videoDuration);

	void onVideoStart();

	void onVideoPause();

	void onVideoComplete();

	void onVideoError(QYError error);
}
