// Stand-in for the BBT/ZM (com.bbt.zmsdk) ad SDK: native load callbacks.
package com.bbt.zmsdk.api.mixNative;

import com.bbt.zmsdk.config.exception.BbtError;

public interface NativeLoadListener {
	void onNativeAdLoaded(NativeAd ad);

	void onAdFailed(BbtError error);
}
