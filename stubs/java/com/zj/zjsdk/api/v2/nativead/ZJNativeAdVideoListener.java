// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: self-render feed video callbacks.
package com.zj.zjsdk.api.v2.nativead;

public interface ZJNativeAdVideoListener {
	void onVideoReady();

	void onVideoStart();

	void onVideoPause();

	void onVideoResume();

	void onVideoComplete();

	void onVideoError(int code, String msg, String ext);
}
