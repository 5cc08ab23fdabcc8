// Stand-in for the Sigmob (com.sigmob) ad SDK: main-thread posting its ads use.
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;

public class WindPlaceholder {
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
