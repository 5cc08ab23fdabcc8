// Stand-in for the JD (com.jd.ad) ad SDK: feed callbacks.
package com.jd.ad.sdk.feed;

import android.view.View;

public interface JADFeedListener {
	void onLoadSuccess();

	void onLoadFailure(int code, String errMsg);

	void onRenderSuccess(View view);

	void onRenderFailure(int code, String errMsg);

	void onExposure();

	void onClick();

	void onClose();
}
