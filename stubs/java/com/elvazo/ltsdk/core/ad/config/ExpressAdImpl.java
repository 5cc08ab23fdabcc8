// Stand-in for the LT ad-mediation SDK part: ExpressAdImpl, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;

public class ExpressAdImpl extends AdInstance {
    public ExpressAdImpl(Context p0, int p1, AdItem p2) {
    }

    public ExpressAdImpl(Object p0, int p1, Object p2) {
    }

    public ExpressAdImpl(Object p0, int p1, AdItem p2) {
    }
}
