// Stand-in for the polyunion ad-mediation SDK part: EcpmCalculator, with the members its callers use.
package com.open.ad.polyunion;

import android.content.Context;

public class EcpmCalculator {
    public static double getRatio(Context p0) {
        return 0;
    }
}
