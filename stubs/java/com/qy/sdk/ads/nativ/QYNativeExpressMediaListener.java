// Stand-in for the QY (com.qy.sdk) ad SDK: native video callbacks.
package com.qy.sdk.ads.nativ;

import com.qy.sdk.ads.QYError;

public interface QYNativeExpressMediaListener {
	void onVideoStart();

	void onVideoPause();

	void onVideoResume();

	void onVideoComplete();

	void onVideoError(QYError error);
}
