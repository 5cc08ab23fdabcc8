// Stand-in for the Tanx (com.alimm.tanx) ad SDK: an ad request.
package com.alimm.tanx.core.request;

public class TanxAdSlot {
	public static class Builder {
		public Builder adCount(int count) {
			return this;
		}

		public Builder pid(String pid) {
			return this;
		}

		public TanxAdSlot build() {
			return new TanxAdSlot();
		}
	}
}
