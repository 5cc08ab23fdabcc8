// Stand-in for the TopOn (com.anythink) ad SDK: base of a custom network's native ad.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.nativead.api.ATNativePrepareInfo;

public abstract class CustomNativeAd {
	public abstract void prepare(View view, ATNativePrepareInfo prepareInfo);

	public abstract void destroy();

	public abstract boolean isNativeExpress();

	public abstract boolean isValid();

	public abstract View getAdMediaView(Object... objects);

	/**
	 * Empty in this stub; TopOn forwards the impression to its listener.
	 */
	public void notifyAdImpression() {
	}

	public void notifyAdClicked() {
	}

	public void notifyAdDislikeClick() {
	}

	public void notifyAdVideoStart() {
	}

	public void notifyAdVideoEnd() {
	}

	public void notifyAdVideoVideoPlayFail(String errorCode, String errorMsg) {
	}
}
