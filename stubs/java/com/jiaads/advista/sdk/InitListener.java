// Stand-in for the AV (com.jiaads.advista) ad SDK: init result.
package com.jiaads.advista.sdk;

public interface InitListener {
	void onInitSuccess();

	void onInitFailed(int code, String msg);
}
