// Stand-in for the PTG (com.kc.aw) ad SDK: logging to logcat.
package com.kc.aw.lib.utils;

import android.util.Log;

public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
