// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: a self-render feed that always fills with plain texts; registering views reports it shown.
package com.zj.zjsdk.api.v2.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.api.v2.ZJPlaceholder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZJNativeAd {
	private ZJNativeAdInteractionListener listener;

	public static void loadAd(String posId, int count, ZJNativeAdLoadListener listener) {
		ZJPlaceholder.post(() -> listener.onAdLoaded(Collections.singletonList(new ZJNativeAd())));
	}

	public int getECPM() {
		return 0;
	}

	public String getTitle() {
		return "广告";
	}

	public String getDesc() {
		return "";
	}

	public String getIconUrl() {
		return "";
	}

	public String getImageUrl() {
		return "";
	}

	public List<String> getImageList() {
		return new ArrayList<>();
	}

	public ComplianceInfo getComplianceInfo() {
		return null;
	}

	public void setInteractionListener(ZJNativeAdInteractionListener listener) {
		this.listener = listener;
	}

	public void bindVideoView(ViewGroup mediaView, ZJNativeAdVideoListener videoListener) {
	}

	/**
	 * Views are ignored here and show is reported at once, while the SDK tracks exposure and
	 * handles clicks on the registered views.
	 */
	public void registerViewForInteraction(Activity activity, ZJNativeAdContainer container, List<View> customViews, List<View> clickViews) {
		ZJPlaceholder.post(() -> {
			if (listener != null) {
				listener.onNativeAdShow();
			}
		});
	}

	public static class ComplianceInfo {
		public String getAppName() {
			return "";
		}

		public String getAppVersion() {
			return "";
		}

		public String getAppDeveloperName() {
			return "";
		}

		public String getAppPrivacyUrl() {
			return "";
		}

		public String getAppPermissionsUrl() {
			return "";
		}

		public String getAppPackageName() {
			return "";
		}
	}
}
