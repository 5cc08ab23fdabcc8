// Stand-in for the BeiZi (com.beizi.fusion) ad SDK: init succeeds.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
	public static void setOaidVersion(String version) {
	}

	public static void init(Context context, String appId) {
	}
}
