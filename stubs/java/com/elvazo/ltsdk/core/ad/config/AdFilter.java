// Stand-in for the LT ad-mediation SDK part: AdFilter, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdFilter {
    public boolean canRequest() {
        return false;
    }

    public String describe(int p0, Object p1) {
        return null;
    }

    public boolean isFiltered(String p0) {
        return false;
    }

    public void report(AdError2 p0, Object p1) {
    }

    public void report(int p0, Object p1) {
    }

    public void report(Object p0, int p1) {
    }

    public void reset() {
    }
}
