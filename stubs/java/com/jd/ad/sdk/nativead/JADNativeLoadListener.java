// Stand-in for the JD (com.jd.ad) ad SDK: native load callbacks.
package com.jd.ad.sdk.nativead;

public interface JADNativeLoadListener {
	void onLoadSuccess();

	void onLoadFailure(int code, String errMsg);
}
