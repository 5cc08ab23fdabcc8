// Stand-in for the kc.ads ad-mediation SDK part: settings shared by an ad (timeout in seconds).
package com.kc.ads;

public class CommonConfig {
    public long timeout;
}
