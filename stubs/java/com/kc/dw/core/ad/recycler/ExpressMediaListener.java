// Stand-in for the DW (com.kc.dw.core) ad SDK: express ad video callbacks.
package com.kc.dw.core.ad.recycler;

public interface ExpressMediaListener {
	void onVideoLoaded();

	void onVideoStart();

	void onVideoPause();

	void onVideoError(int errorCode, String msg);

	void onVideoCompleted();

	void onVideoResume();
}
