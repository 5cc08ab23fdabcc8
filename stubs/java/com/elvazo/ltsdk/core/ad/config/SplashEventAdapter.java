// Stand-in for the LT ad-mediation SDK part: SplashEventAdapter, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class SplashEventAdapter {
    public void onEvent(Object arg) {
    }
}
