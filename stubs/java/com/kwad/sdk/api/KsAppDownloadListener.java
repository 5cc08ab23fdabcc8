// Stand-in for the Kuaishou (com.kwad) ad SDK: app download callbacks.
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
	void onIdle();

	void onDownloadStarted();

	void onProgressUpdate(int progress);

	void onDownloadFinished();

	void onDownloadFailed();

	void onInstalled();
}
