// Stand-in for the Kuaishou (com.kwad) ad SDK: texts of a splash ad.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class KSAdInfoData {
	public String getAdDescription() {
		return "";
	}

	public String getAppName() {
		return "";
	}

	public List<String> getImageUrlArray() {
		return new ArrayList<>();
	}
}
