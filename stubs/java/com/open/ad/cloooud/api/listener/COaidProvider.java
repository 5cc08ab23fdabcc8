// Stand-in for the cloooud ad-mediation SDK part: OAID supplied by the app.
package com.open.ad.cloooud.api.listener;

public interface COaidProvider {
    String getOaid();
}
