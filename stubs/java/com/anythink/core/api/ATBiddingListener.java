// Stand-in for the TopOn (com.anythink) ad SDK: bid result receiver.
package com.anythink.core.api;

public interface ATBiddingListener {
	void onC2SBiddingResultWithCache(ATBiddingResult result, Object baseAd);
}
