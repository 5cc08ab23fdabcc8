// Stand-in for the BeiZi (com.beizi.fusion) ad SDK: splash callbacks.
package com.beizi.fusion;

public interface AdListener {
	void onAdLoaded();

	void onAdShown();

	void onAdFailedToLoad(int errorCode);

	void onAdTick(long millisUntilFinished);

	void onAdClosed();

	void onAdClicked();
}
