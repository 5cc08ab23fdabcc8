// Stand-in for the BWT (com.bwt.top) ad SDK: main-thread posting its ads use.
package com.bwt.top.ad;

import android.os.Handler;
import android.os.Looper;

public class BwtPost {
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
