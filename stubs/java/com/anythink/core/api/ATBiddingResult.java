// Stand-in for the TopOn (com.anythink) ad SDK: a bid result.
package com.anythink.core.api;

public class ATBiddingResult {
	public static ATBiddingResult success(double price, String token, Object notice, ATAdConst.CURRENCY currency) {
		return new ATBiddingResult();
	}

	public static ATBiddingResult fail(String errorMsg) {
		return new ATBiddingResult();
	}
}
