// Stand-in for the polyunion ad-mediation SDK part: its R, with the one id the code reads (the resource itself is not in this build).
package com.open.ad;

public class R {
    public static class drawable {
        public static int c_poly_ad_tag3;
    }
}
