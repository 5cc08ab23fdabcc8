// Stand-in for the polyunion ad-mediation SDK part: the share of a reward video's price reported to the app (all of it here).
package com.open.ad.polyunion;

import android.content.Context;

public class PriceCalculator {
    public static float getRate(Context context) {
        return 1f;
    }
}
