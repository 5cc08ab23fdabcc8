// Stand-in for the HR/HY (cn.haorui) ad SDK: feed callbacks.
package cn.haorui.sdk.core.ad.recycler;

import java.util.List;

import cn.haorui.sdk.core.loader.AdPlatformError;

public interface RecyclerMixAdListener {
	void onAdLoaded(List<RecyclerAdData> list);

	void onAdReady(List<RecyclerAdData> list);

	void onAdError();

	void onAdRenderFail(String errorCode, int errorMsg);

	void onAdExposure();

	void onAdClosed();

	void onAdPlatformError(AdPlatformError error);
}
