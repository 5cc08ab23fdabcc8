/*
 * Reads the app's package name, version code and version name from the PackageManager. Lookup
 * failures are caught and turned into 0 or an empty string rather than thrown to the caller.
 */
package com.renlavex.txtreader.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用包信息
 */
public class PackageUtil {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 版本号，获取失败返回0
	 */
	public static int getVerCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 版本名，获取失败返回空字符串
	 */
	public static String getVerName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flag 0 asks only for the basic package information, with no extra sections.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
