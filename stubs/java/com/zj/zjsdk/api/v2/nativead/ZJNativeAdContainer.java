// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: the container a self-render feed ad is registered on.
package com.zj.zjsdk.api.v2.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class ZJNativeAdContainer extends FrameLayout {
	public ZJNativeAdContainer(Context context) {
		super(context);
	}
}
