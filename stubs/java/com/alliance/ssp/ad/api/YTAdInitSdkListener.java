// Stand-in for the YT (com.alliance.ssp) ad SDK: init result.
package com.alliance.ssp.ad.api;

public interface YTAdInitSdkListener {
	void initResult(boolean success, String msg);
}
