// Stand-in for the QY (com.qy.sdk) ad SDK: self-render feed callbacks.
package com.qy.sdk.ads.nativ;

import com.qy.sdk.ads.QYError;

public interface QYNativeEventListener {
	void onADExposed();

	void onADClicked();

	void onStatusChanged();

	void onError(QYError error);
}
