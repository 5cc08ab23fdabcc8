// Stand-in for the kc.ads ad-mediation SDK part: starts a log line.
package com.kc.ads;

public class LogBuilder {
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
