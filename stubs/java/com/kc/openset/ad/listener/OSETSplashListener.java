// Stand-in for the OSET/QD (com.kc.openset) ad SDK: splash callbacks.
package com.kc.openset.ad.listener;

public interface OSETSplashListener {
	void onShow();

	void onClick();

	void onClose();

	void onError(String code, String message);

	void onAdDetailViewClosed();
}
