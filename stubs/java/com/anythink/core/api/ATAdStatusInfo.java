// Stand-in for the TopOn (com.anythink) ad SDK: status of a placement.
package com.anythink.core.api;

public class ATAdStatusInfo {
	private final ATAdInfo topAdInfo = new ATAdInfo();

	public ATAdInfo getATTopAdInfo() {
		return topAdInfo;
	}
}
