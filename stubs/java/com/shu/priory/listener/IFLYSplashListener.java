// Stand-in for the iFly (com.shu.priory) ad SDK: splash callbacks.
package com.shu.priory.listener;

import com.shu.priory.bean.DownloadDialogInfo;
import com.shu.priory.config.AdError;
import com.shu.priory.download.DownLoadDialogCallback;

public interface IFLYSplashListener {
	void onAdLoaded(Object extra);

	void onAdFailed(AdError error);

	void onAdExposure();

	void onAdClick();

	void onAdSkip();

	void onAdTimeOver();

	void onCancel();

	void onConfirm();

	void onDownloading();

	boolean onShowDownloadDialog(DownloadDialogInfo info, DownLoadDialogCallback callback);
}
