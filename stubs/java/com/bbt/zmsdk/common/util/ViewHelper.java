// Stand-in for the BBT/ZM (com.bbt.zmsdk) ad SDK: layout helpers.
package com.bbt.zmsdk.common.util;

import android.view.ViewGroup;

public class ViewHelper {
	public static ViewGroup.LayoutParams getMatchParent() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
