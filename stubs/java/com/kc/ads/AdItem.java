// Stand-in for the kc.ads ad-mediation SDK part: one ad of an answer.
package com.kc.ads;

public class AdItem {
    public CommonConfig commonConfig;
}
