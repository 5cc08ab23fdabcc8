/*
 * Reads an OAID string from the system's global settings. When a usable value is found, it is
 * saved under miitOaid in PreferencesUtil and passed to the optional AppIdsUpdater. With no value
 * nothing is saved, so a later call can try again.
 */
package com.renlavex.txtreader.util;

import android.content.Context;

/**
 * 获取OAID（移动安全联盟MSA），取到后保存在miitOaid中供广告SDK使用
 * 本应用没有集成MSA的SDK：系统设置中没有可用的OAID时不保存，下次启动再取
 */
public class MiitHelper {
	private AppIdsUpdater mAppIdsUpdater;

	public MiitHelper(AppIdsUpdater appIdsUpdater) {
		mAppIdsUpdater = appIdsUpdater;
	}

	public void getDeviceIds(Context context) {
		String oaid = readOaid(context);
		LogUtil.writeLog("MiitHelper", "oaid=" + oaid);
		if (oaid == null || oaid.length() == 0) {
			return;
		}
		PreferencesUtil.getInstance(context).putString("miitOaid", oaid);
		if (mAppIdsUpdater != null) {
			mAppIdsUpdater.OnIdsAvalid(oaid);
		}
	}

	/**
	 * 部分厂商系统把OAID写在系统设置中（键名oaid），取不到时返回null
	 */
	private String readOaid(Context context) {
		try {
			String oaid = android.provider.Settings.Global.getString(context.getContentResolver(), "oaid");
			// A value that is empty after removing every 0 and - character is treated as missing.
			if (oaid != null && oaid.replace("0", "").replace("-", "").length() > 0) {
				return oaid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public interface AppIdsUpdater {
		void OnIdsAvalid(String ids);
	}
}
