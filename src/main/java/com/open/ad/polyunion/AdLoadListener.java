/*
 * Adds a load timeout and one callback that carries the ad info, container, error text, timeout
 * flag and load type.
 */
package com.open.ad.polyunion;

import com.open.ad.polyunion.listener.AdViewListener;

public interface AdLoadListener extends AdViewListener {
    long getTimeout();

    void notifyAdLoaded(AdConfig2 adInfo, AdContainer container, String err,boolean timedOut, int loadType);
}
