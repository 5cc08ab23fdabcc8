// Stand-in for the TopOn (com.anythink) ad SDK: the texts and media of a native ad.
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativeMaterial {
	public String getTitle() {
		return "广告";
	}

	public String getDescriptionText() {
		return "";
	}

	public String getAdvertiserName() {
		return "";
	}

	public List<String> getImageUrlList() {
		return new ArrayList<>();
	}

	public int getNativeAdInteractionType() {
		return 0;
	}

	public View getAdMediaView(Object... objects) {
		return null;
	}
}
