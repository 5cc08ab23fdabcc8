// Stand-in for the polyunion ad-mediation SDK part: whether the network is up for sending queued reports.
package com.open.ad.polyunion;

public class NetworkStateManager {
    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return true;
    }
}
