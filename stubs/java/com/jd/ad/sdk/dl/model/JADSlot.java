// Stand-in for the JD (com.jd.ad) ad SDK: an ad request.
package com.jd.ad.sdk.dl.model;

/**
 * Every setting is ignored here, unlike the real builder.
 */
public class JADSlot {
	public static class Builder {
		public Builder setSlotID(String slotId) {
			return this;
		}

		public Builder setSize(float width, float height) {
			return this;
		}

		public Builder setImageSize(float width, float height) {
			return this;
		}

		public Builder setCloseButtonHidden(boolean hidden) {
			return this;
		}

		public Builder setAdType(int type) {
			return this;
		}

		public JADSlot build() {
			return new JADSlot();
		}
	}
}
