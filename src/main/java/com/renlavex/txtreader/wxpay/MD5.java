/*
 * Computes the MD5 digest of a byte array and writes it as lowercase hex, 32 characters for the
 * 16-byte digest.
 */
package com.renlavex.txtreader.wxpay;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 字节数组的MD5，返回32位小写十六进制，失败返回null
	 */
	public static String getMessageDigest(byte[] buffer) {
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(buffer);
			char[] str = new char[digest.length * 2];
			int k = 0;
			for (byte b : digest) {
				// Byte 0xAB (-85) gives high nibble 10 and low nibble 11, so "ab" is written.
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
