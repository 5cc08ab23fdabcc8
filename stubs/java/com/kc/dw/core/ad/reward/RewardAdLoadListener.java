// Stand-in for the DW (com.kc.dw.core) ad SDK: reward video load callbacks.
package com.kc.dw.core.ad.reward;

import com.kc.dw.core.utils.AdError;

public interface RewardAdLoadListener {
	void onLoadFail(AdError error);

	void onLoadSuccess(RewardVideoAd ad);

	void onRenderSuccess(RewardVideoAd ad);

	void onAdFail(RewardVideoAd ad, AdError error, int status);
}
