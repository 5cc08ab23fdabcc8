// Stand-in for the QY (com.qy.sdk) ad SDK: interstitial callbacks.
package com.qy.sdk.ads.interstitial;

import com.qy.sdk.ads.QYError;

public interface QYInterstitialEventListener {
	void onReceive();

	void onADExposed();

	void onADClicked();

	void onClosed();

	void onError(QYError error);
}
