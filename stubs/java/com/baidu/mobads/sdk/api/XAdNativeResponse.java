// Stand-in for the Baidu (com.baidu.mobads) ad SDK: the native ad the feed loads hand out.
package com.baidu.mobads.sdk.api;

public class XAdNativeResponse extends NativeResponse {
	public void setAdDislikeListener(AdDislikeListener listener) {
	}
}
