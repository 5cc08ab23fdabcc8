// Stand-in for the LT ad-mediation SDK part: AdReporter, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.content.Context;

public class AdReporter {
    public static AdReporter getInstance() {
        return null;
    }

    public void report(Activity p0, String p1, String p2) {
    }

    public void report(Context p0, String p1, String p2) {
    }
}
