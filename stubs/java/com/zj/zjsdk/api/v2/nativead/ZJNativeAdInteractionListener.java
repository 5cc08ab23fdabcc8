// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: self-render feed callbacks.
package com.zj.zjsdk.api.v2.nativead;

public interface ZJNativeAdInteractionListener {
	void onNativeAdShow();

	void onNativeAdClick();

	void onNativeAdRenderFailed(int code, String msg);

	void onDownloadTipsDialogShow();

	void onDownloadTipsDialogDismiss();
}
