// Stand-in for the Kuaishou (com.kwad) ad SDK: a self-render native ad with plain texts; registering views reports it shown.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KsNativeAd {
	/**
	 * Always 0 here; the Kuaishou SDK returns the ad's eCPM.
	 */
	public int getECPM() {
		return 0;
	}

	public void setBidEcpm(int ecpm) {
	}

	public String getAdDescription() {
		return "广告";
	}

	public String getAdSource() {
		return "";
	}

	public String getAppIconUrl() {
		return "";
	}

	public String getAppName() {
		return "";
	}

	public String getAppDownloadCountDes() {
		return "";
	}

	public float getAppScore() {
		return 0;
	}

	public String getCorporationName() {
		return "";
	}

	public String getPermissionInfoUrl() {
		return "";
	}

	public String getAppPrivacyUrl() {
		return "";
	}

	public String getAppVersion() {
		return "";
	}

	public String getProductName() {
		return "";
	}

	public String getAppPackageName() {
		return "";
	}

	public String getVideoUrl() {
		return "";
	}

	public int getInteractionType() {
		return 0;
	}

	public int getMaterialType() {
		return 2;
	}

	public List<KsImage> getImageList() {
		List<KsImage> list = new ArrayList<>();
		list.add(new KsImage());
		return list;
	}

	public View getVideoView(Context context, KsAdVideoPlayConfig config) {
		return KsPlaceholder.view(context);
	}

	public void setVideoPlayListener(VideoPlayListener listener) {
	}

	public void setDownloadListener(KsAppDownloadListener listener) {
	}

	/**
	 * Only reports the ad shown here; the click views are not wired, so onAdClicked never fires,
	 * unlike the Kuaishou SDK.
	 */
	public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener listener) {
		KsPlaceholder.post(() -> listener.onAdShow(this));
	}

	public interface AdInteractionListener {
		void onAdClicked(View view, KsNativeAd ad);

		void onAdShow(KsNativeAd ad);

		boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

		void onDownloadTipsDialogShow();

		void onDownloadTipsDialogDismiss();
	}

	public interface VideoPlayListener {
		void onVideoPlayReady();

		void onVideoPlayStart();

		void onVideoPlayPause();

		void onVideoPlayResume();

		void onVideoPlayComplete();

		void onVideoPlayError(int what, int extra);
	}
}
