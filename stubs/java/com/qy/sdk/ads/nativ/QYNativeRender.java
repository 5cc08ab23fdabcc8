// Stand-in for the QY (com.qy.sdk) ad SDK: a self-render feed load that always fills with one plain ad.
package com.qy.sdk.ads.nativ;

import android.content.Context;

import com.qy.sdk.ads.QYPlaceholder;

import java.util.Collections;

public class QYNativeRender {
	private final QYNativeLoadListener listener;

	public QYNativeRender(Context context, String posId, QYNativeLoadListener listener) {
		this.listener = listener;
	}

	public void setDownloadConfirmStatus(int status) {
	}

	public void loadFeedAD() {
		QYPlaceholder.post(() -> listener.onADLoaded(Collections.singletonList(new QYNativeRenderData())));
	}
}
