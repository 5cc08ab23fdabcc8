// Stand-in for the BWT (com.bwt.top) ad SDK: self-render feed callbacks.
package com.bwt.top.ad.listener;

import com.bwt.top.ad.bean.UnifiedAdInfo;
import com.bwt.top.exception.AdError;

public interface UnifiedADListener {
	void onADLoaded(UnifiedAdInfo info);

	void onAdExpose(UnifiedAdInfo info);

	void onAdClick(UnifiedAdInfo info);

	void onAdClick(UnifiedAdInfo info, String msg);

	void onAdClose(UnifiedAdInfo info);

	void onAdFailed(AdError error);
}
