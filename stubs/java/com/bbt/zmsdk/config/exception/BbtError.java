// Stand-in for the BBT/ZM (com.bbt.zmsdk) ad SDK: an error.
package com.bbt.zmsdk.config.exception;

public class BbtError {
	private final int code;
	private final String msg;

	public BbtError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
