// Stand-in for the iFly (com.shu.priory) ad SDK: bid data of a filled splash.
package com.shu.priory.conn;

public class SplashDataRef {
	public double getPrice() {
		return 0;
	}

	public void onBiddingSuccess() {
	}

	public void onBiddingFailure(int code, String reason) {
	}
}
