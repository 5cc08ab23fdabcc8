// Stand-in for the polyunion ad-mediation SDK part: PriceCalculator, with the members its callers use.
package com.open.ad.polyunion;

import android.content.Context;

public class PriceCalculator {
    public static float getRate(Context p0) {
        return 0;
    }
}
