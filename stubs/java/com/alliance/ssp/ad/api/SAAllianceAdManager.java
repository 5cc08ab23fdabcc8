// Stand-in for the YT (com.alliance.ssp) ad SDK: makes ad loaders.
package com.alliance.ssp.ad.api;

import android.content.Context;

public class SAAllianceAdManager {
	public SAAllianceAd createSAAllianceAd(Context context) {
		return new SAAllianceAd(context);
	}
}
