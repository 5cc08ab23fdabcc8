// Stand-in for the BWT (com.bwt.top) ad SDK: the container a self-render ad is bound to.
package com.bwt.top;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedADContainer extends FrameLayout {
	public UnifiedADContainer(Context context) {
		super(context);
	}
}
