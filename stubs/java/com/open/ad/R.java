// Stand-in for the polyunion ad-mediation SDK part: its R, with the one id the code reads (the resource itself is not in this build).
package com.open.ad;

public final class R {
    public static final class drawable {
        public static final int c_poly_ad_tag3 = 0;
    }
}
