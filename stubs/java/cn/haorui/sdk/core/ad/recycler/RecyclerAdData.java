// Stand-in for the HR/HY (cn.haorui) ad SDK: a filled feed ad; binding puts a solid placeholder in the container and reports exposure.
package cn.haorui.sdk.core.ad.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.haorui.sdk.core.ad.AdData;
import cn.haorui.sdk.core.ad.HrPlaceholder;

public class RecyclerAdData {
	private final AdData data = new AdData();
	private final RecyclerMixAdListener listener;
	private boolean destroyed;

	RecyclerAdData(RecyclerMixAdListener listener) {
		this.listener = listener;
	}

	public AdData getData() {
		return data;
	}

	public boolean isAdValid() {
		return !destroyed;
	}

	public void bindAdToView(Context context, ViewGroup container, List<View> clickViews, RecylcerAdInteractionListener interactionListener) {
		HrPlaceholder.addTo(container);
		HrPlaceholder.post(listener::onAdExposure);
	}

	public void destroy() {
		destroyed = true;
	}
}
