// Stand-in for the DW (com.kc.dw.core) ad SDK: error code and message.
package com.kc.dw.core.utils;

public class AdError {
	private final int code;
	private final String message;

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
