// Stand-in for the Tanx (com.alimm.tanx) ad SDK: texts and images of an ad.
package com.alimm.tanx.core.ad.bean;

public class CreativeItem {
	public String getTitle() {
		return "广告";
	}

	public String getDescription() {
		return "";
	}

	public String getImageUrl() {
		return "";
	}

	public String getAdvName() {
		return "";
	}

	public String getAdvLogo() {
		return "";
	}
}
