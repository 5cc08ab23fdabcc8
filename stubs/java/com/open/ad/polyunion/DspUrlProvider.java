// Stand-in for the polyunion ad-mediation SDK part: DspUrlProvider, with the members its callers use.
package com.open.ad.polyunion;

public class DspUrlProvider {
    public static Object debug;
    public static Object logLevel;
}
