// Stand-in for the PTG (com.kc.aw) ad SDK: an error with its source.
package com.kc.aw.lib.core.model;

import com.kc.aw.lib.model.AdError;

public class AdErrorImpl implements AdError {
	public int code;
	public String message;
	public String provider;
	public String _c;

	public AdErrorImpl() {
	}

	public AdErrorImpl(int code, String message, String provider) {
		this.code = code;
		this.message = message;
		this.provider = provider;
	}

	@Override
	public int getErrorCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
