// Stand-in for the ZJ (com.zj.zjsdk) ad SDK: a won bid notice.
package com.zj.zjsdk.api.bid;

public class BidSuccessInfo {
	public BidSuccessInfo(int price) {
	}
}
