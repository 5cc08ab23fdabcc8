// Stand-in for the PTG (com.kc.aw) ad SDK: the SDK's string and config decryption, not provided: it decodes nothing and hands back empty text.
package com.kc.aw.lib.utils;

import android.content.Context;

public class CryptoUtil {
	public static String decode(String text) {
		return "";
	}

	public static String decrypt(Context context, byte[] data) {
		return "";
	}
}
