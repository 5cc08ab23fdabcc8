// Stand-in for the Baidu (com.baidu.mobads) ad SDK: permission switches.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
	public static void setPermissionReadDeviceID(boolean allow) {
	}
}
