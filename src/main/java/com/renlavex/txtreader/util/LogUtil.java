/*
 * Writes debug-level log lines, turning a null message into the text "null".
 */
package com.renlavex.txtreader.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static void writeLog(String tag, String msg) {
		Log.d(tag, msg == null ? "null" : msg);
	}
}
