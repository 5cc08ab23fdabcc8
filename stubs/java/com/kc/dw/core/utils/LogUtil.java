// Stand-in for the DW (com.kc.dw.core) ad SDK: logging to logcat.
package com.kc.dw.core.utils;

import android.util.Log;

public class LogUtil {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
