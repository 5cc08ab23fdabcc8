// Stand-in for the polyunion ad-mediation SDK part: NetworkStateManager, with the members its callers use.
package com.open.ad.polyunion;

public class NetworkStateManager {
    public static NetworkStateManager getInstance() {
        return null;
    }

    public boolean isConnected() {
        return false;
    }
}
