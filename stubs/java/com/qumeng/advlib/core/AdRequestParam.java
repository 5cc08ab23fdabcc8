// Stand-in for the QM (com.qumeng) ad SDK: an ad request and its callbacks.
package com.qumeng.advlib.core;

import android.os.Bundle;

public class AdRequestParam {
	ADLoadListener loadListener;

	public interface ADLoadListener {
		void onADLoaded(IMultiAdObject adObject);

		void onAdFailed(String msg);
	}

	public interface ADInteractionListener {
		void onADExposed();

		void onAdClick();

		void onAdClose(Bundle bundle);

		void onAdFailed(String msg);
	}

	public static class Builder {
		private final AdRequestParam param = new AdRequestParam();

		/**
		 * This stub ignores the slot ID and the ad type, both of which the real request uses.
		 */
		public Builder adslotID(String slotId) {
			return this;
		}

		public Builder adType(int type) {
			return this;
		}

		public Builder adLoadListener(ADLoadListener listener) {
			param.loadListener = listener;
			return this;
		}

		public AdRequestParam build() {
			return param;
		}
	}
}
