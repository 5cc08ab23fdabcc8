// Stand-in for the BWT (com.bwt.top) ad SDK: express feed callbacks.
package com.bwt.top.ad.listener;

import com.bwt.top.ad.bean.NativeAdInfo;
import com.bwt.top.exception.AdError;

import java.util.List;

public interface NativeAdListener {
	void onAdReceive(List<NativeAdInfo> ads);

	void onAdExpose(NativeAdInfo adInfo);

	void onAdClick(NativeAdInfo adInfo);

	void onAdClick(NativeAdInfo adInfo, String msg);

	void onAdClose(NativeAdInfo adInfo);

	void onAdFailed(AdError error);

	void onRenderFailed(NativeAdInfo adInfo, AdError error);
}
