/*
 * Converts text to a Base64 string without line breaks from AES256JNCryptor output under the fixed
 * PASSWORD, and converts it back. Failures are printed and returned as an empty string from encode
 * or as null from decode.
 */
package org.cryptonode.jncryptor;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 与服务端交换的加密数据：AES256JNCryptor（RNCryptor v3格式）加密后再Base64（不换行）
 * 服务端使用同一个密码
 */
public class Cryptor {
	public static final String PASSWORD = "TxtReader#Cryptor@2024";

	/**
	 * 加密文本，失败返回空字符串
	 */
	public static String encode(String text) {
		try {
			byte[] data = new AES256JNCryptor().encryptData(text.getBytes(StandardCharsets.UTF_8), PASSWORD.toCharArray());
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 解密encode得到的文本，失败返回null
	 */
	public static String decode(String text) {
		try {
			// DEFAULT decoding also reads the unwrapped NO_WRAP output of encode, so the two
			// methods round-trip.
			byte[] data = Base64.decode(text, Base64.DEFAULT);
			return new String(new AES256JNCryptor().decryptData(data, PASSWORD.toCharArray()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
