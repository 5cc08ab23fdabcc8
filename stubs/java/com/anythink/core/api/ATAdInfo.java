// Stand-in for the TopOn (com.anythink) ad SDK: info on a filled ad.
package com.anythink.core.api;

public class ATAdInfo {
	public double getEcpm() {
		return 0;
	}
}
