// Stand-in for the QY (com.qy.sdk) ad SDK: express feed load callbacks.
package com.qy.sdk.ads.nativ;

import com.qy.sdk.ads.QYError;

import java.util.List;

public interface QYNativeExpressLoadListener {
	void onADLoaded(List<QYNativeExpressData> list);

	void onFailed(QYError error);
}
