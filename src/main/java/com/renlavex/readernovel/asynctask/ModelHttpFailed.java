/*
 * Serializable value object carrying a failed request's details: the message text, which callers
 * such as the buy request show in dialogs, and an error code.
 */
package com.renlavex.readernovel.asynctask;

import java.io.Serializable;

/**
 * 请求返回FAILED时的信息：value为提示文字，errorCode为错误码（可能为null）
 */
public class ModelHttpFailed implements Serializable {
	private static final long serialVersionUID = 1L;
	private String value;
	private String errorCode;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
