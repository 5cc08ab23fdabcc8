// Stand-in for the QY (com.qy.sdk) ad SDK: a filled self-render feed ad with plain texts; binding wraps the app's views and reports exposure.
package com.qy.sdk.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qy.sdk.ads.QYPlaceholder;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub the getters return fixed values and the media listener is ignored, and each bind
 * posts one exposure, which is sent only if a listener is set by the time it runs.
 */
public class QYNativeRenderData {
	private QYNativeEventListener listener;

	public int getECPM() {
		return 0;
	}

	public String getTitle() {
		return "广告";
	}

	public String getDescription() {
		return "";
	}

	public String getIconUrl() {
		return "";
	}

	public String getImgUrl() {
		return "";
	}

	public List<String> getImgList() {
		return new ArrayList<>();
	}

	public int getAppStatus() {
		return 0;
	}

	public int getInteractionType() {
		return 0;
	}

	public int getMaterialType() {
		return 3;
	}

	public QYNativeAppInfo getNativeAppInfo() {
		return null;
	}

	public View getMediaView(Context context) {
		return null;
	}

	public void setNativeEventListener(QYNativeEventListener listener) {
		this.listener = listener;
	}

	public void setNativeMediaListener(QYNativeMediaListener listener) {
	}

	public View bindAdToView(ViewGroup container, List<View> clickViews) {
		FrameLayout adView = new FrameLayout(container.getContext());
		if (container.getParent() != null) {
			((ViewGroup) container.getParent()).removeView(container);
		}
		adView.addView(container);
		QYPlaceholder.post(() -> {
			if (listener != null) {
				listener.onADExposed();
			}
		});
		return adView;
	}
}
