// Stand-in for the YT (com.alliance.ssp) ad SDK: express feed callbacks.
package com.alliance.ssp.ad.api.expressfeed;

import android.view.View;

public interface SAExpressFeedAdInteractionListener {
	void onRenderSuccess(View view);

	void onRenderFail(int code, String message);

	void onAdShow();

	void onAdClick();

	void onAdClose();
}
