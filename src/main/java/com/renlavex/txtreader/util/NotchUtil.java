/*
 * Lets a window's content extend into the display cutout on its short edges; with a null window or
 * below Android P it does nothing.
 */
package com.renlavex.txtreader.util;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 刘海屏适配
 */
public class NotchUtil {

	/**
	 * 全屏时内容延伸到刘海区域（Android P及以上）
	 */
	public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
		if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		window.setAttributes(lp);
	}
}
