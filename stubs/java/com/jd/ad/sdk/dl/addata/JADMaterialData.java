// Stand-in for the JD (com.jd.ad) ad SDK: texts and images of a native ad.
package com.jd.ad.sdk.dl.addata;

import java.util.ArrayList;
import java.util.List;

public class JADMaterialData {
	public String getTitle() {
		return "广告";
	}

	public String getDescription() {
		return "";
	}

	public String getResource() {
		return "";
	}

	public List<String> getImageUrls() {
		return new ArrayList<>();
	}

	public int getEventInteractionType() {
		return 0;
	}
}
