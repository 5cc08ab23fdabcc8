// Stand-in for the DW (com.kc.dw.core) ad SDK: ad slot with its id.
package com.kc.dw.core.ad;

public class SsdAdSlot {
	private String pid;

	public String getPid() {
		return pid;
	}

	public static class Builder {
		private final SsdAdSlot slot = new SsdAdSlot();

		public Builder setPid(String pid) {
			slot.pid = pid;
			return this;
		}

		public SsdAdSlot build() {
			return slot;
		}
	}
}
