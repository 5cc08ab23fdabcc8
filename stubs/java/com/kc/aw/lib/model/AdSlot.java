// Stand-in for the PTG (com.kc.aw) ad SDK: an ad slot.
package com.kc.aw.lib.model;

public class AdSlot {
	public int getAdStyleType() {
		return 0;
	}

	public long getCountdownTime() {
		return 0;
	}

	public boolean isSelfRender() {
		return false;
	}
}
