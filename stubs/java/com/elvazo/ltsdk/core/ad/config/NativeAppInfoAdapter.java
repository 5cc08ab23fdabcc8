// Stand-in for the LT ad-mediation SDK part: NativeAppInfoAdapter, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import com.elvazo.ltsdk.core.qy.ads.nativ.LTAdQYNativeAppInfo;

public class NativeAppInfoAdapter implements LTAdQYNativeAppInfo {
    public NativeAppInfoAdapter(AdVideo adVideo) {
    }
}
