// Stand-in for the polyunion ad-mediation SDK part: result of starting a network's SDK (each caller overrides one form of success).
package com.open.ad.polyunion.listener;

import com.open.ad.polyunion.AdResponse;
import com.open.ad.polyunion.DspStrategy;

public interface InitCallback {
    default void success(AdResponse.AdData adData) {
    }

    default void success(DspStrategy.AdConfig2 adConfig) {
    }

    void fail(int code, String msg);
}
