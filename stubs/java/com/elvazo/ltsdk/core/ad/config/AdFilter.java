// Stand-in for the LT ad-mediation SDK part: AdFilter, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdFilter {
    public boolean canRequest() {
        return false;
    }

    public String describe(int value, Object arg) {
        return null;
    }

    public boolean isFiltered(String text) {
        return false;
    }

    public void report(AdError2 adError2, Object arg) {
    }

    public void report(int value, Object arg) {
    }

    public void report(Object arg, int value) {
    }

    public void reset() {
    }
}
