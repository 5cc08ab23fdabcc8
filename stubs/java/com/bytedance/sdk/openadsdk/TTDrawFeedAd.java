// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: a draw (full-screen feed) ad, a plain feed ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(Context context) {
        super(context);
    }
}
