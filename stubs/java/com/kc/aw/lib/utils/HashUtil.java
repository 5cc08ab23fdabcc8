// Stand-in for the PTG (com.kc.aw) ad SDK: a hash of a text, as hex.
package com.kc.aw.lib.utils;

public class HashUtil {
	public static String hash(String text) {
		return Integer.toHexString(text.hashCode());
	}
}
