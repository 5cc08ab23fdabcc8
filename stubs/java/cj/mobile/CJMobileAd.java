// Stand-in for the LY (cj.mobile) ad SDK: init succeeds and reports success.
package cj.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cj.mobile.listener.CJInitListener;

public class CJMobileAd {
	public static void init(Context context, String appId, CJInitListener listener) {
		new Handler(Looper.getMainLooper()).post(listener::initSuccess);
	}
}
