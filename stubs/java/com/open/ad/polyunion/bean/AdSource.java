// Stand-in for the polyunion ad-mediation SDK part: the ad networks the mediation can query.
package com.open.ad.polyunion.bean;

public enum AdSource {
    CLOOOUD, GDT, TOUTIAO, KUAISHOU, BAIDU, TAKU, BWT, TANX, WIND, JD, QM, ZJ, IFLY, BBS, MX;

    public String getName() {
        return name();
    }

    public int getCode() {
        return ordinal();
    }

    /** Only the mediation's own network needs no separate SDK start here. */
    public boolean isInitialized() {
        return this == CLOOOUD;
    }
}
