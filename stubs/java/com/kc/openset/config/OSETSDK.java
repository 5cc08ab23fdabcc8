// Stand-in for the OSET/QD (com.kc.openset) ad SDK: init succeeds and reports success.
package com.kc.openset.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.listener.OSETInitListener;

public class OSETSDK {
	private static final OSETSDK INSTANCE = new OSETSDK();

	public static OSETSDK getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appKey, OSETInitListener listener) {
		new Handler(Looper.getMainLooper()).post(listener::onSuccess);
	}
}
