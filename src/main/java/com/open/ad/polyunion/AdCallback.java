/*
 * Lets a consumer receive an AdLoadResult and report whether it is ready.
 */
package com.open.ad.polyunion;

public interface AdCallback {
    void notifyResult(AdLoadResult adLoadResult);
    boolean isReady();
}
