// Stand-in for the LT ad-mediation SDK part: AdControllerFactory, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdControllerFactory {
    public static AdController create(Object p0, Object p1) {
        return null;
    }
}
