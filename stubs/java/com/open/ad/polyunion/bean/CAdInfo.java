// Stand-in for the polyunion ad-mediation SDK part: information on a shown ad.
package com.open.ad.polyunion.bean;

public interface CAdInfo {
    int getEcpm();

    String getAdsourceId();

    int getNetworkFirmId();
}
