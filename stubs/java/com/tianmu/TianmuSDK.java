// Stand-in for the Tianmu (com.tianmu) ad SDK: init succeeds and reports it finished.
package com.tianmu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tianmu.config.TianmuInitConfig;
import com.tianmu.listener.TianmuInitListener;

public class TianmuSDK {
	private static final TianmuSDK INSTANCE = new TianmuSDK();

	public static TianmuSDK getInstance() {
		return INSTANCE;
	}

	public void init(Context context, TianmuInitConfig config, TianmuInitListener listener) {
		new Handler(Looper.getMainLooper()).post(listener::onInitFinished);
	}
}
