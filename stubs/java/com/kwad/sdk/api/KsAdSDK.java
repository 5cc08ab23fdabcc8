// Stand-in for the Kuaishou (com.kwad) ad SDK: entry point.
package com.kwad.sdk.api;

public class KsAdSDK {
	private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

	public static KsLoadManager getLoadManager() {
		return LOAD_MANAGER;
	}
}
