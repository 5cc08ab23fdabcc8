/*
 * Hashes a string with MD5 after encoding it in the given charset, or the platform default when
 * none is given. Returns 32 lowercase hex characters, or an empty string on any failure.
 */
package com.renlavex.txtreader.util;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * 字符串按指定编码取MD5，返回32位小写十六进制；charset为空时用平台默认编码
	 */
	public static String MD5Encode(String origin, String charset) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes;
			if (charset == null || charset.length() == 0) {
				// A null origin throws here, and the catch below turns that into an empty string.
				bytes = origin.getBytes();
			} else {
				bytes = origin.getBytes(charset);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(bytes)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
