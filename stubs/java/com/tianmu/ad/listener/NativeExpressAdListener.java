// Stand-in for the Tianmu (com.tianmu) ad SDK: express feed callbacks.
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.NativeExpressAdInfo;
import com.tianmu.ad.error.TianmuError;

import java.util.List;

public interface NativeExpressAdListener {
	void onAdReceive(List<NativeExpressAdInfo> adInfos);

	void onRenderFailed(NativeExpressAdInfo adInfo, TianmuError error);

	void onAdExpose(NativeExpressAdInfo adInfo);

	void onAdClick(NativeExpressAdInfo adInfo);

	void onAdClose(NativeExpressAdInfo adInfo);

	void onAdFailed(TianmuError error);
}
