// Stand-in for the BWT (com.bwt.top) ad SDK: a filled self-render ad with plain texts; binding views reports it exposed.
package com.bwt.top.ad.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bwt.top.ad.BwtPost;
import com.bwt.top.ad.listener.UnifiedADListener;

import java.util.ArrayList;
import java.util.List;

public class UnifiedAdInfo {
	private final UnifiedADListener listener;

	public UnifiedAdInfo(UnifiedADListener listener) {
		this.listener = listener;
	}

	public String getTitle() {
		return "广告";
	}

	public String getDesc() {
		return "";
	}

	public String getImgUrl() {
		return "";
	}

	public List<String> getImgList() {
		return new ArrayList<>();
	}

	public void bindAdToView(Context context, ViewGroup container, List<View> clickViews) {
		BwtPost.post(() -> listener.onAdExpose(this));
	}
}
