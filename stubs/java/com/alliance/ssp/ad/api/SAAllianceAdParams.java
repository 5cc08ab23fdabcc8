// Stand-in for the YT (com.alliance.ssp) ad SDK: request options.
package com.alliance.ssp.ad.api;

public class SAAllianceAdParams {
	public void setPosId(String posId) {
	}

	public void setExpressViewAcceptedWidth(int width) {
	}

	public void setExpressViewAcceptedHeight(int height) {
	}

	public void setImageAcceptedWidth(int width) {
	}

	public void setImageAcceptedHeight(int height) {
	}

	public void setMute(boolean mute) {
	}
}
