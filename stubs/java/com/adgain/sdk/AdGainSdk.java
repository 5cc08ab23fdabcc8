// Stand-in for the AdGain (com.adgain) ad SDK: init succeeds and reports success.
package com.adgain.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adgain.sdk.api.AdGainSdkConfig;

public class AdGainSdk {
	private static final AdGainSdk INSTANCE = new AdGainSdk();

	public static AdGainSdk getInstance() {
		return INSTANCE;
	}

	public void setPersonalizedAdvertisingOn(boolean on) {
	}

	public void init(Context context, AdGainSdkConfig config) {
		if (config.getInitCallback() != null) {
			new Handler(Looper.getMainLooper()).post(config.getInitCallback()::onSuccess);
		}
	}
}
