// Stand-in for the DW (com.kc.dw.core) ad SDK: version only.
package com.kc.dw.core;

public class AdSdk {
	public static String getVersionName() {
		return "stub";
	}
}
