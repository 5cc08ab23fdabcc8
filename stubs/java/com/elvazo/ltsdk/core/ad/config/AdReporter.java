// Stand-in for the LT ad-mediation SDK part: AdReporter, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.content.Context;

public class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void report(Activity activity, String text, String text2) {
    }

    public void report(Context context, String text, String text2) {
    }
}
