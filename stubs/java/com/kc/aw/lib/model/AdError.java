// Stand-in for the PTG (com.kc.aw) ad SDK: an error.
package com.kc.aw.lib.model;

public interface AdError {
	int getErrorCode();

	String getMessage();
}
