// Stand-in for the polyunion ad-mediation SDK part: answer of the mediation server (each implementor overrides one form of onDspInfosBack).
package com.open.ad.polyunion;

public interface BaseAdListener {
    void onDspFail(int errno, String message, DspInfo dspInfo);

    default void onDspInfosBack(AdResponse response, long loadTime, String errorMsg, DspInfo dspInfo) {
    }

    default void onDspInfosBack(DspStrategy strategy, long loadTime, String errorMsg, DspInfo dspInfo) {
    }
}
