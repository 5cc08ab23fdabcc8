// Stand-in for the BBT/ZM (com.bbt.zmsdk) ad SDK: native loads always fill with one plain ad.
package com.bbt.zmsdk.bbtsdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bbt.zmsdk.api.AdParams;
import com.bbt.zmsdk.api.mixNative.NativeAd;
import com.bbt.zmsdk.api.mixNative.NativeLoadListener;

public class BbtSDK {
	public static void loadMixNative(Context context, AdParams params, NativeLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdLoaded(new NativeAd(context)));
	}
}
