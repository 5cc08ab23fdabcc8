// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: express feed callbacks.
package com.zj.zjsdk.api.v2.express;

import android.view.View;

public interface ZJNativeExpressAdInteractionListener {
	void onNativeExpressAdRenderSuccess(View view);

	void onNativeExpressAdShow();

	void onNativeExpressAdShowError(int code, String msg);

	void onNativeExpressAdClick();

	void onNativeExpressAdClose();
}
