// Stand-in for the TopOn (com.anythink) ad SDK: a native request that always fills with a plain ad.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ATNative {
	private final ATNativeNetworkListener listener;
	private NativeAd nativeAd;

	public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
		this.listener = listener;
	}

	public void makeAdRequest() {
		new Handler(Looper.getMainLooper()).post(() -> {
			nativeAd = new NativeAd();
			listener.onNativeAdLoaded();
		});
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}
}
