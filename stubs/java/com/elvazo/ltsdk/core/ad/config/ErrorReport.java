// Stand-in for the LT ad-mediation SDK part: ErrorReport, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class ErrorReport {
    public ErrorReport(Object arg, String text, int value, String text2) {
    }

    public ErrorReport(String text, String text2, int value, String text3) {
    }

    public void report() {
    }
}
