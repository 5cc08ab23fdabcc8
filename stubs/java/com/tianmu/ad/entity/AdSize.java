// Stand-in for the Tianmu (com.tianmu) ad SDK: requested ad size.
package com.tianmu.ad.entity;

public class AdSize {
	public AdSize(int width, int height) {
	}
}
