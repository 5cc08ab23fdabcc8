// Stand-in for the YT (com.alliance.ssp) ad SDK: express feed load callbacks.
package com.alliance.ssp.ad.api.expressfeed;

import java.util.List;

public interface SAExpressFeedAdLoadListener {
	void onExpressFeedAdLoad(List<SAExpressFeedAd> ads);

	void onResourceLoad();

	void onError(int code, String message);
}
