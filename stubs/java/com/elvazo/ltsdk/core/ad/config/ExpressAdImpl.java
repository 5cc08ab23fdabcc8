// Stand-in for the LT ad-mediation SDK part: ExpressAdImpl, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;

public class ExpressAdImpl extends AdInstance {
    public ExpressAdImpl(Context context, int value, AdItem adItem) {
    }

    public ExpressAdImpl(Object arg, int value, Object arg2) {
    }

    public ExpressAdImpl(Object arg, int value, AdItem adItem) {
    }
}
