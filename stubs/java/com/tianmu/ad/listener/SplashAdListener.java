// Stand-in for the Tianmu (com.tianmu) ad SDK: splash callbacks.
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.SplashAdInfo;
import com.tianmu.ad.error.TianmuError;

public interface SplashAdListener {
	void onAdReceive(SplashAdInfo adInfo);

	void onAdExpose(SplashAdInfo adInfo);

	void onAdFailed(TianmuError error);

	void onAdSkip(SplashAdInfo adInfo);

	void onAdTick(long millisUntilFinished);

	void onAdClose(SplashAdInfo adInfo);

	void onAdClick(SplashAdInfo adInfo);
}
