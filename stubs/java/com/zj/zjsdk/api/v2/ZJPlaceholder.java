// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: the solid placeholder view and main-thread posting its ads use.
package com.zj.zjsdk.api.v2;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ZJPlaceholder {
	public static View view(Context context) {
		View view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
