// Stand-in for the BBT/ZM (com.bbt.zmsdk) ad SDK: the container a native ad is rendered into.
package com.bbt.zmsdk.api.mixNative;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
	public NativeAdView(Context context) {
		super(context);
	}
}
