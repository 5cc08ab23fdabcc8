// Stand-in for the polyunion ad-mediation SDK part: StringHasher, with the members its callers use.
package com.open.ad.polyunion;

public class StringHasher {
    public static String hash(String p0) {
        return null;
    }
}
