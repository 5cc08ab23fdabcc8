// Stand-in for the polyunion ad-mediation SDK part: the share of an ad's price reported to the app (all of it here).
package com.open.ad.polyunion;

import android.content.Context;

public class EcpmCalculator {
    public static double getRatio(Context context) {
        return 1.0;
    }
}
