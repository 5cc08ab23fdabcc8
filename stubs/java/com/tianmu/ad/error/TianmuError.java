// Stand-in for the Tianmu (com.tianmu) ad SDK: an error.
package com.tianmu.ad.error;

public class TianmuError {
	private final String error;

	public TianmuError(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}
}
