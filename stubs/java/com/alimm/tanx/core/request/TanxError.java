// Stand-in for the Tanx (com.alimm.tanx) ad SDK: an error.
package com.alimm.tanx.core.request;

public class TanxError {
	private final String message;

	public TanxError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
