// Stand-in for the BBT/ZM (com.bbt.zmsdk) ad SDK: native ad callbacks.
package com.bbt.zmsdk.api.mixNative;

import com.bbt.zmsdk.config.exception.BbtError;

public interface NativeEventListener {
	void onAdImpressed(NativeAdView adView);

	void onAdClicked(NativeAdView adView);

	void onAdClose(NativeAdView adView);

	void onAdFailed(NativeAdView adView, BbtError error);

	void onAdVideoStart(NativeAdView adView);

	void onAdVideoProgress(NativeAdView adView, long progress);

	void onAdVideoEnd(NativeAdView adView);
}
