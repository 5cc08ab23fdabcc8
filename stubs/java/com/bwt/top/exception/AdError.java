// Stand-in for the BWT (com.bwt.top) ad SDK: an error.
package com.bwt.top.exception;

public class AdError extends Exception {
	public AdError(String message) {
		super(message);
	}

	public String errorMsg() {
		return getMessage();
	}
}
