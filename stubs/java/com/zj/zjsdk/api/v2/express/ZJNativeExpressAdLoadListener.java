// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: express feed load callbacks.
package com.zj.zjsdk.api.v2.express;

import java.util.List;

public interface ZJNativeExpressAdLoadListener {
	void onAdLoaded(List<ZJNativeExpressAd> adList);

	void onError(int code, String msg);
}
