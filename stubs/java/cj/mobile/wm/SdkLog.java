// Stand-in for the LY (cj.mobile) ad SDK: logging to logcat.
package cj.mobile.wm;

import android.util.Log;

public class SdkLog {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
