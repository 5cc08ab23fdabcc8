// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: a lost bid notice.
package com.zj.zjsdk.api.bid;

public class BidFailedReason {
	public BidFailedReason(int reason, double winPrice) {
	}
}
