// Stand-in for the iFly (com.shu.priory) ad SDK: interstitial callbacks.
package com.shu.priory.listener;

import com.shu.priory.bean.DownloadDialogInfo;
import com.shu.priory.config.AdError;
import com.shu.priory.download.DownLoadDialogCallback;

public interface IFLYAdListener {
	void onAdReceive();

	void onAdFailed(AdError error);

	void onAdExposure();

	void onAdClick();

	void onAdClose();

	void onCancel();

	void onConfirm();

	void onDownloading();

	boolean onShowDownloadDialog(DownloadDialogInfo info, DownLoadDialogCallback callback);
}
