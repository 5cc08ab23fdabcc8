// Stand-in for the QY (com.qy.sdk) ad SDK: self-render feed load callbacks.
package com.qy.sdk.ads.nativ;

import com.qy.sdk.ads.QYError;

import java.util.List;

public interface QYNativeLoadListener {
	void onADLoaded(List<QYNativeRenderData> list);

	void onFailed(QYError error);
}
