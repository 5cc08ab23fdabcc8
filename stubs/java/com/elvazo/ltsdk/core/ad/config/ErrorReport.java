// Stand-in for the LT ad-mediation SDK part: ErrorReport, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class ErrorReport {
    public ErrorReport(Object p0, String p1, int p2, String p3) {
    }

    public ErrorReport(String p0, String p1, int p2, String p3) {
    }

    public void report() {
    }
}
