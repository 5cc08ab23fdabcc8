// Stand-in for the Tanx (com.alimm.tanx) ad SDK: the bid result the app reports.
package com.alimm.tanx.core.ad.bean;

public class TanxBiddingInfo {
	public void setAdPrice(long price) {
	}

	public void setBidResult(boolean win) {
	}
}
