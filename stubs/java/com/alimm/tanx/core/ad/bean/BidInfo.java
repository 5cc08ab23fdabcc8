// Stand-in for the Tanx (com.alimm.tanx) ad SDK: bid data of a filled ad.
package com.alimm.tanx.core.ad.bean;

public class BidInfo {
	private final CreativeItem creativeItem = new CreativeItem();

	public long getBidPrice() {
		return 0;
	}

	public CreativeItem getCreativeItem() {
		return creativeItem;
	}
}
