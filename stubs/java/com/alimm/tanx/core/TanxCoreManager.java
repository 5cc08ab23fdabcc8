// Stand-in for the Tanx (com.alimm.tanx) ad SDK: makes ad loaders.
package com.alimm.tanx.core;

import android.content.Context;

import com.alimm.tanx.core.ad.listener.ITanxAdLoader;

public class TanxCoreManager {
	public ITanxAdLoader createAdLoader(Context context) {
		return new ITanxAdLoader(context);
	}
}
