// Stand-in for the DW (com.kc.dw.core) ad SDK: reward video show callbacks.
package com.kc.dw.core.ad.reward;

import java.util.Map;

public interface RewardInteractionListener {
	void onAdExposure();

	void onAdClicked();

	void onAdClosed();

	void onReward(Map<String, Object> params);
}
