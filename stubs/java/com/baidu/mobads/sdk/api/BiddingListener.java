// Stand-in for the Baidu (com.baidu.mobads) ad SDK: bid notice result.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
	void onBiddingResult(boolean success, String message, HashMap<String, Object> extra);
}
