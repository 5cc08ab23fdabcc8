// Stand-in for the Tianmu (com.tianmu) ad SDK: init result.
package com.tianmu.listener;

import com.tianmu.ad.error.TianmuError;

public interface TianmuInitListener {
	void onInitFailed(TianmuError error);

	void onInitFinished();
}
