// Stand-in for the QY (com.qy.sdk) ad SDK: an interstitial that always fills; show reports exposed, then closed.
package com.qy.sdk.ads.interstitial;

import android.app.Activity;

import com.qy.sdk.ads.QYPlaceholder;

public class QYInterstitial {
	private final QYInterstitialEventListener listener;

	public QYInterstitial(Activity activity, String posId, QYInterstitialEventListener listener) {
		this.listener = listener;
	}

	public void setMediaListener(QYInterstitialMediaListener mediaListener) {
	}

	public void loadAD() {
		QYPlaceholder.post(listener::onReceive);
	}

	public int getECPM() {
		return 0;
	}

	public void showAD(Activity activity) {
		QYPlaceholder.post(() -> {
			listener.onADExposed();
			listener.onClosed();
		});
	}
}
