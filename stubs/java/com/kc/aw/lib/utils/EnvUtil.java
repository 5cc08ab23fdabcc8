// Stand-in for the PTG (com.kc.aw) ad SDK: environment flags.
package com.kc.aw.lib.utils;

public class EnvUtil {
	public static boolean isDebug() {
		return false;
	}
}
