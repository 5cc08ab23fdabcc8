// Stand-in for the DW (com.kc.dw.core) ad SDK: express feed ad callbacks.
package com.kc.dw.core.ad.recycler;

public interface FeedExpressAdInteractionListener {
	void onRenderSuccess();

	void onRenderError(int code, String msg);

	void onAdExposure();

	void onAdClicked();

	void onAdClosed();
}
