// Stand-in for the polyunion ad-mediation SDK part: debug and log settings of the mediation-server requests.
package com.open.ad.polyunion;

public class DspUrlProvider {
    public static boolean debug;
    public static int logLevel;
}
