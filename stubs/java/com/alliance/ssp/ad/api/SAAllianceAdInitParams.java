// Stand-in for the YT (com.alliance.ssp) ad SDK: init options.
package com.alliance.ssp.ad.api;

public class SAAllianceAdInitParams {
	public static class Builder {
		public SAAllianceAdInitParams build() {
			return new SAAllianceAdInitParams();
		}
	}
}
