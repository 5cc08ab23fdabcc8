// Stand-in for the YT (com.alliance.ssp) ad SDK: bid notice constant.
package com.alliance.ssp.ad.event;

public enum LoseReasonEnum {
	PRICE_LOW
}
