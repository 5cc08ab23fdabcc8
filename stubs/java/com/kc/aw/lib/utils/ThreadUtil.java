// Stand-in for the PTG (com.kc.aw) ad SDK: posting to the main thread.
package com.kc.aw.lib.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
