// Stand-in for the BBT/ZM (com.bbt.zmsdk) ad SDK: what a native ad needs to show.
package com.bbt.zmsdk.api.mixNative;

import android.app.Activity;

public class NativePrepareInfo {
	public void setActivity(Activity activity) {
	}
}
