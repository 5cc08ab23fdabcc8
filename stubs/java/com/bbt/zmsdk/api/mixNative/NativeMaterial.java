// Stand-in for the BBT/ZM (com.bbt.zmsdk) ad SDK: texts and media of a native ad; the media is a solid placeholder view.
package com.bbt.zmsdk.api.mixNative;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeMaterial {
	private final View mediaView;

	NativeMaterial(Context context) {
		mediaView = new View(context);
		mediaView.setBackgroundColor(Color.LTGRAY);
	}

	public String getTitle() {
		return "广告";
	}

	public String getDescription() {
		return "";
	}

	public String getMainImageUrl() {
		return "";
	}

	public String getAdLogoUrl() {
		return "";
	}

	public List<String> getImageUrlList() {
		return new ArrayList<>();
	}

	public View getAdMediaView() {
		return mediaView;
	}
}
