// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: self-render feed load callbacks.
package com.zj.zjsdk.api.v2.nativead;

import java.util.List;

public interface ZJNativeAdLoadListener {
	void onAdLoaded(List<ZJNativeAd> adList);

	void onError(int code, String msg);
}
