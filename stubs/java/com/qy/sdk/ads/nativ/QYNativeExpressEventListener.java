// Stand-in for the QY (com.qy.sdk) ad SDK: express feed callbacks.
package com.qy.sdk.ads.nativ;

import com.qy.sdk.ads.QYError;

public interface QYNativeExpressEventListener {
	void onRenderSuccess();

	void onRenderFail(QYError error);

	void onADExposed();

	void onADClicked();

	void onClosed();

	void onError(QYError error);
}
