// Stand-in for the Baidu (com.baidu.mobads) ad SDK: a self-render native ad with plain texts; registering views reports it exposed.
package com.baidu.mobads.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Getters give fixed texts, empty strings or an empty list, and registerViewForInteraction reports
 * exposure without showing or tracking the views, unlike Baidu's SDK, which gives the loaded ad's
 * data.
 */
public class NativeResponse {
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

	public List<String> getMultiPicUrls() {
		return new ArrayList<>();
	}

	public String getVideoUrl() {
		return "";
	}

	public String getBaiduLogoUrl() {
		return "";
	}

	public String getBrandName() {
		return "";
	}

	public String getPublisher() {
		return "";
	}

	public String getAppVersion() {
		return "";
	}

	public String getAppPackage() {
		return "";
	}

	public String getAppPrivacyLink() {
		return "";
	}

	public String getAppPermissionLink() {
		return "";
	}

	public String getAdMaterialType() {
		return "normal";
	}

	public int getDownloadStatus() {
		return -1;
	}

	public String getECPMLevel() {
		return "";
	}

	public void biddingSuccess(LinkedHashMap<String, Object> extra, BiddingListener listener) {
	}

	public void biddingFail(LinkedHashMap<String, Object> extra, BiddingListener listener) {
	}

	public void setAdPrivacyListener(AdPrivacyListener listener) {
	}

	public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
		BdPlaceholder.post(listener::onADExposed);
	}

	public enum MaterialType {
		NORMAL, VIDEO, HTML;

		public static MaterialType parse(String value) {
			for (MaterialType type : values()) {
				if (type.name().equalsIgnoreCase(value)) {
					return type;
				}
			}
			return NORMAL;
		}
	}

	public interface AdInteractionListener {
		void onADExposed();

		void onADExposureFailed(int reason);

		void onADStatusChanged();

		void onAdClick();

		void onAdUnionClick();
	}

	public interface AdDislikeListener {
		void onDislikeWindowShow();

		void onDislikeItemClick(String reason);

		void onDislikeWindowClose();
	}

	public interface AdPrivacyListener {
		void onADPrivacyClick();

		void onADPermissionShow();

		void onADPermissionClose();

		void onADFunctionClick();
	}
}
