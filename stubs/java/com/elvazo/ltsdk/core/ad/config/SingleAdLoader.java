// Stand-in for the LT ad-mediation SDK part: SingleAdLoader, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;

public class SingleAdLoader implements AdController {
    public SingleAdLoader(Activity activity, AdItem adItem) {
    }
}
