// Stand-in for the HR/HY (cn.haorui) ad SDK: the solid placeholder view and main-thread posting its ads use.
package cn.haorui.sdk.core.ad;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class HrPlaceholder {
	public static void addTo(ViewGroup container) {
		View view = new View(container.getContext());
		view.setBackgroundColor(Color.LTGRAY);
		container.addView(view);
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
