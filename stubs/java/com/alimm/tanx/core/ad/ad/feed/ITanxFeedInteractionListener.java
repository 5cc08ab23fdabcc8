// Stand-in for the Tanx (com.alimm.tanx) ad SDK: self-render feed callbacks.
package com.alimm.tanx.core.ad.ad.feed;

import com.alimm.tanx.core.ad.view.TanxAdView;

public interface ITanxFeedInteractionListener {
	void onAdShow(ITanxFeedAd ad);

	void onAdClicked(TanxAdView view, ITanxFeedAd ad);

	void onAdClose();

	void onAdDislike();
}
