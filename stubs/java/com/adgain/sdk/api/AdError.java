// Stand-in for the AdGain (com.adgain) ad SDK: an error.
package com.adgain.sdk.api;

public class AdError {
	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
