// Stand-in for the Tanx (com.alimm.tanx) ad SDK: the container a self-render feed ad is bound to.
package com.alimm.tanx.core.ad.view;

import android.content.Context;
import android.widget.FrameLayout;

public class TanxAdView extends FrameLayout {
	public TanxAdView(Context context) {
		super(context);
	}
}
