/*
 * Turns a duration in milliseconds into clock text for playback display.
 */
package com.renlavex.readernovel.util;

import java.util.Locale;

public class StringUtil {

	/**
	 * 毫秒转为播放时间，不到1小时为"mm:ss"，否则为"H:mm:ss"
	 */
	public static String formatSongTime(long millisecond) {
		// Negative input is shown as 00:00.
		if (millisecond < 0) {
			millisecond = 0;
		}
		// Leftover milliseconds are dropped. Example: 3725000 ms → 3725 s → 1 h, 2 min, 5 s →
		// "1:02:05"; 65000 ms → "01:05".
		long totalSeconds = millisecond / 1000;
		long hours = totalSeconds / 3600;
		long minutes = totalSeconds % 3600 / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			// Locale.US keeps ASCII digits whatever the device locale is.
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
