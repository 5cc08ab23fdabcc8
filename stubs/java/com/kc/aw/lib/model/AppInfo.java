// Stand-in for the PTG (com.kc.aw) ad SDK: app details of a download ad.
package com.kc.aw.lib.model;

public class AppInfo {
	public void setIcon_url(String iconUrl) {
	}

	public void setName(String name) {
	}

	public void setPackage_name(String packageName) {
	}

	public void setAppVersion(String appVersion) {
	}

	public void setDevelopers(String developers) {
	}

	public void setPrivacyProtocolUrl(String url) {
	}

	public void setPermissionProtocolUrl(String url) {
	}

	public void setFunctionDescUrl(String url) {
	}

	public void setWechatExt(Object wechatExt) {
	}
}
