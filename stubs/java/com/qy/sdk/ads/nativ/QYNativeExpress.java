// Stand-in for the QY (com.qy.sdk) ad SDK: an express feed load that always fills with one plain ad.
package com.qy.sdk.ads.nativ;

import android.app.Activity;

import com.qy.sdk.ads.QYPlaceholder;

import java.util.Collections;

public class QYNativeExpress {
	private final Activity activity;
	private final QYNativeExpressLoadListener listener;

	public QYNativeExpress(Activity activity, String posId, QYNativeExpressLoadListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void loadExpressAD() {
		QYPlaceholder.post(() -> listener.onADLoaded(Collections.singletonList(new QYNativeExpressData(activity))));
	}
}
