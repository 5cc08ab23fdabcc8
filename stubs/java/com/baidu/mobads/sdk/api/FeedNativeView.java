// Stand-in for the Baidu (com.baidu.mobads) ad SDK: the view of a self-render feed ad, a solid placeholder.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class FeedNativeView extends FrameLayout {
	public FeedNativeView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdData(XAdNativeResponse response) {
	}

	public void changeViewLayoutParams(StyleParams params) {
	}
}
