// Stand-in for the Sigmob (com.sigmob) ad SDK: a filled image native ad with plain texts; binding views reports it exposed.
package com.sigmob.windad.natives;

import android.view.View;
import android.view.ViewGroup;

import com.sigmob.sdk.base.models.SigImage;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindPlaceholder;

import java.util.ArrayList;
import java.util.List;

public class WindNativeAdData {
	private final AdAppInfo adAppInfo = new AdAppInfo();

	public String getEcpm() {
		return "0";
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

	public List<SigImage> getImageList() {
		return new ArrayList<>();
	}

	public int getInteractionType() {
		return 0;
	}

	public AdAppInfo getAdAppInfo() {
		return adAppInfo;
	}

	public View getAdView() {
		return null;
	}

	public void bindMediaView(ViewGroup mediaLayout, NativeADMediaListener listener) {
	}

	/**
	 * This stub reports exposure as soon as the views are bound, where the real SDK reports it
	 * when the ad view is seen on screen.
	 */
	public void bindViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View disLikeView, NativeADEventListener listener) {
		WindPlaceholder.post(listener::onAdExposed);
	}

	public interface NativeADMediaListener {
		void onVideoLoad();

		void onVideoStart();

		void onVideoPause();

		void onVideoResume();

		void onVideoCompleted();

		void onVideoError(WindAdError error);
	}
}
