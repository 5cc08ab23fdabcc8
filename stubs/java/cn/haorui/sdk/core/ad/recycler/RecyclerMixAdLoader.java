// Stand-in for the HR/HY (cn.haorui) ad SDK: a feed load that always fills with one plain ad.
package cn.haorui.sdk.core.ad.recycler;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import cn.haorui.sdk.core.ad.HrPlaceholder;

public class RecyclerMixAdLoader {
	private final RecyclerMixAdListener listener;

	public RecyclerMixAdLoader(Context context, String posId, int count, RecyclerMixAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		HrPlaceholder.post(() -> {
			List<RecyclerAdData> list = Collections.singletonList(new RecyclerAdData(listener));
			listener.onAdLoaded(list);
			listener.onAdReady(list);
		});
	}

	public void destroy() {
	}
}
