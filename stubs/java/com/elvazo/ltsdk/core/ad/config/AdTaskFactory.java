// Stand-in for the LT ad-mediation SDK part: AdTaskFactory, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdTaskFactory {
    public static AdTask create(Object arg, Object arg2, AdLoader adLoader) {
        return null;
    }
}
