// Stand-in for the cloooud ad-mediation SDK part: CAdType, with the members its callers use.
package com.open.ad.cloooud.api;

public class CAdType {
    public int getValue() {
        return 0;
    }
}
