// Stand-in for the LT ad-mediation SDK part: ReflectNames, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public enum ReflectNames {
    UY, I, UB, UP, US, UZ, UM;

    public Object value() {
        return null;
    }
}
