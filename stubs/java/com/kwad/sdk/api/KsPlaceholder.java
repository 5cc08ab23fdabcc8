// Stand-in for the Kuaishou (com.kwad) ad SDK: the solid placeholder view and main-thread posting its ads use.
package com.kwad.sdk.api;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

class KsPlaceholder {
	static View view(Context context) {
		View view = new View(context != null ? context : ActivityThread.currentApplication());
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
