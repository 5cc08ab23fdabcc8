// Stand-in for the HR/HY (cn.haorui) ad SDK: init succeeds.
package cn.haorui.sdk.core;

import android.content.Context;

public class AdSdk {
	public static void init(Context context, HRConfig config) {
	}
}
