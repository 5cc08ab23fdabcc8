// Stand-in for the Sigmob (com.sigmob) ad SDK: an image of a native ad.
package com.sigmob.sdk.base.models;

public class SigImage {
	public String getImageUrl() {
		return "";
	}
}
