// Stand-in for the JD (com.jd.ad) ad SDK: bid data of a filled ad.
package com.jd.ad.sdk.dl.model;

public class JADExtra {
	public int getPrice() {
		return 0;
	}
}
