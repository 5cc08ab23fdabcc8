// Stand-in for the QM (com.qumeng) ad SDK: a request that always fills with one plain ad.
package com.qumeng.advlib.core;

import android.os.Handler;
import android.os.Looper;

public class IMultiAdRequest {
	public void invokeADV(AdRequestParam param) {
		new Handler(Looper.getMainLooper()).post(() -> param.loadListener.onADLoaded(new IMultiAdObject()));
	}
}
