// Stand-in for the Kuaishou (com.kwad) ad SDK: an image of a native ad.
package com.kwad.sdk.api;

public class KsImage {
	public String getImageUrl() {
		return "";
	}
}
