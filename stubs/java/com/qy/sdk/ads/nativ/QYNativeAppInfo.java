// Stand-in for the QY (com.qy.sdk) ad SDK: app details of a download ad.
package com.qy.sdk.ads.nativ;

public class QYNativeAppInfo {
	public String getAppName() {
		return "";
	}

	public String getAuthorName() {
		return "";
	}

	public String getVersionName() {
		return "";
	}

	public String getPermissionsUrl() {
		return "";
	}

	public String getPrivacyAgreementUrl() {
		return "";
	}
}
