// Stand-in for the AdGain (com.adgain) ad SDK: init result.
package com.adgain.sdk.api;

public interface InitCallback {
	void onSuccess();

	void onFail(int code, String msg);
}
