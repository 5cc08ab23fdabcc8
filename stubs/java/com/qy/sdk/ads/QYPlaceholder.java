// Stand-in for the QY (com.qy.sdk) ad SDK: the solid placeholder view and main-thread posting its ads use.
package com.qy.sdk.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class QYPlaceholder {
	public static View view(Context context) {
		View view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
