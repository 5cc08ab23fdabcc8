// Stand-in for the polyunion ad-mediation SDK part: CacheListener, with the members its callers use.
package com.open.ad.polyunion.newedition.contract;

public interface CacheListener {
    void CacheSucceed(int value);
}
