// Stand-in for the LT ad-mediation SDK part: ViewBinderAdapter, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import com.elvazo.ltsdk.core.qy.ads.LTAdQYViewBinder;

public class ViewBinderAdapter {
    public ViewBinderAdapter(LTAdQYViewBinder lTAdQYViewBinder) {
    }
}
