// Stand-in for the TopOn (com.anythink) ad SDK: init result of a custom network.
package com.anythink.core.api;

public interface MediationInitCallback {
	void onSuccess();

	void onFail(String errorMsg);
}
