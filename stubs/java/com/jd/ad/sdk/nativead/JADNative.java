// Stand-in for the JD (com.jd.ad) ad SDK: a native load that always fills with one plain ad; registering views reports exposure.
package com.jd.ad.sdk.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;

import java.util.Collections;
import java.util.List;

public class JADNative {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final JADExtra extra = new JADExtra();
	private List<JADMaterialData> dataList;

	public JADNative(JADSlot slot) {
	}

	/**
	 * Always fills with one blank ad on the main thread here; the real SDK fetches over the
	 * network and can fail.
	 */
	public void loadAd(JADNativeLoadListener listener) {
		handler.post(() -> {
			dataList = Collections.singletonList(new JADMaterialData());
			listener.onLoadSuccess();
		});
	}

	public List<JADMaterialData> getDataList() {
		return dataList;
	}

	public JADExtra getJADExtra() {
		return extra;
	}

	public void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews, List<View> closeViews, JADNativeInteractionListener listener) {
		handler.post(listener::onExposure);
	}
}
