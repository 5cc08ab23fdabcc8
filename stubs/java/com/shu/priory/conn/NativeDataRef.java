// Stand-in for the iFly (com.shu.priory) ad SDK: a filled native ad with plain texts.
package com.shu.priory.conn;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeDataRef {
	public String getTitle() {
		return "广告";
	}

	public String getDesc() {
		return "";
	}

	public String getBrand() {
		return "";
	}

	public String getIconUrl() {
		return "";
	}

	public String getImgUrl() {
		return "";
	}

	public List<String> getImgList() {
		return new ArrayList<>();
	}

	public int getActionType() {
		return 0;
	}

	public boolean onExposure(View view) {
		return true;
	}

	public boolean onClick(View view, Object... args) {
		return true;
	}
}
