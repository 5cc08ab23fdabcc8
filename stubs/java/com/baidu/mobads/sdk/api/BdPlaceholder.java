// Stand-in for the Baidu (com.baidu.mobads) ad SDK: the solid placeholder view and main-thread posting its ads use.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

class BdPlaceholder {
	static View view(Context context) {
		View view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
