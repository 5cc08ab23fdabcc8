// Stand-in for the Baidu (com.baidu.mobads) ad SDK: feed and express loads always fill with one plain ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Both loads post one ad to the main thread and never report onNativeFail or onNoAd, unlike
 * Baidu's SDK, whose requests can fail.
 */
public class BaiduNativeManager {
	private final Context context;

	public BaiduNativeManager(Context context, String adPlaceId) {
		this.context = context;
	}

	public void setBidFloor(int bidFloor) {
	}

	public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
		BdPlaceholder.post(() -> listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context))));
	}

	public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
		BdPlaceholder.post(() -> listener.onNativeLoad(Collections.singletonList(new XAdNativeResponse())));
	}

	public interface ExpressAdListener {
		void onNativeLoad(List<ExpressResponse> ads);

		void onNativeFail(int code, String message, ExpressResponse response);

		void onNoAd(int code, String message, ExpressResponse response);

		void onVideoDownloadSuccess();

		void onVideoDownloadFailed();

		void onLpClosed();
	}

	public interface FeedAdListener {
		void onNativeLoad(List<NativeResponse> ads);

		void onNativeFail(int code, String message, NativeResponse response);

		void onNoAd(int code, String message, NativeResponse response);

		void onVideoDownloadSuccess();

		void onVideoDownloadFailed();

		void onLpClosed();
	}
}
