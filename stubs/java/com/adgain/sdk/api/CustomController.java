// Stand-in for the AdGain (com.adgain) ad SDK: privacy switches the app supplies.
package com.adgain.sdk.api;

public interface CustomController {
	boolean canReadLocation();

	String getOaid();

	boolean canUsePhoneState();

	boolean canUseWifiState();

	boolean canUseAndroidId();
}
