// Stand-in for the Sigmob (com.sigmob) ad SDK: app details of a download ad.
package com.sigmob.windad.natives;

public class AdAppInfo {
	public String getAppName() {
		return "";
	}

	public String getAuthorName() {
		return "";
	}

	public String getDescription() {
		return "";
	}

	public String getVersionName() {
		return "";
	}

	public String getPermissionsUrl() {
		return "";
	}

	public String getPrivacyAgreement() {
		return "";
	}
}
