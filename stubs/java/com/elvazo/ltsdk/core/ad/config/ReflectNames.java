// Stand-in for the LT ad-mediation SDK part: the hidden names of network SDK classes and methods started by reflection; they are not decoded here.
package com.elvazo.ltsdk.core.ad.config;

public enum ReflectNames {
    UY, UB, UP, US, UZ, UM, I;

    public String value() {
        return null;
    }
}
