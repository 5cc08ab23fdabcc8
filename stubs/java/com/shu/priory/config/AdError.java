// Stand-in for the iFly (com.shu.priory) ad SDK: an error.
package com.shu.priory.config;

public class AdError {
	private final int errorCode;
	private final String description;

	public AdError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return description;
	}

	public String getMessage() {
		return description;
	}
}
