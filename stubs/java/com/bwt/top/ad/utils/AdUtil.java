// Stand-in for the BWT (com.bwt.top) ad SDK: view helpers; an express ad is drawn as a solid placeholder.
package com.bwt.top.ad.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.bwt.top.ad.bean.NativeAdInfo;

public class AdUtil {
	public static void setIsViewBottomCloseView(boolean show) {
	}

	public static void showNaiveAd(FrameLayout container, NativeAdInfo info) {
		View view = new View(container.getContext());
		view.setBackgroundColor(Color.LTGRAY);
		container.addView(view);
	}
}
