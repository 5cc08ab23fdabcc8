// Stand-in for the Sigmob (com.sigmob) ad SDK: a native load that always fills with one plain ad.
package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindPlaceholder;

import java.util.Collections;
import java.util.List;

public class WindNativeUnifiedAd {
	private final WindNativeAdRequest request;
	private WindNativeAdLoadListener listener;

	public WindNativeUnifiedAd(WindNativeAdRequest request) {
		this.request = request;
	}

	public void setNativeAdLoadListener(WindNativeAdLoadListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		WindPlaceholder.post(() -> listener.onAdLoad(Collections.singletonList(new WindNativeAdData()), request.getPlacementId()));
	}

	public interface WindNativeAdLoadListener {
		void onAdLoad(List<WindNativeAdData> list, String placementId);

		void onAdError(WindAdError error, String placementId);
	}
}
