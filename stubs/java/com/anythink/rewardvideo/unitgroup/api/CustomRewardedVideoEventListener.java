// Stand-in for the TopOn (com.anythink) ad SDK: show events a custom reward adapter reports.
package com.anythink.rewardvideo.unitgroup.api;

public interface CustomRewardedVideoEventListener {
	void onRewardedVideoAdPlayStart();

	void onRewardedVideoAdPlayClicked();

	void onRewardedVideoAdClosed();

	void onReward();
}
