// Stand-in for the YT (com.alliance.ssp) ad SDK: init succeeds and reports success.
package com.alliance.ssp.ad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SAAllianceAdSdk {
	private static final SAAllianceAdManager MANAGER = new SAAllianceAdManager();

	public static void init(String mediaId, Context context, SAAllianceAdInitParams params, YTAdInitSdkListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.initResult(true, ""));
	}

	public static SAAllianceAdManager getSAAllianceAdManager() {
		return MANAGER;
	}
}
