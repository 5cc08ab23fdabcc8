// Stand-in for the polyunion ad-mediation SDK part: native ad load callbacks.
package com.open.ad.polyunion.listener;

import com.open.ad.polyunion.view.NativeAdsResponse;

import java.util.List;

public interface NativeAdsListener {
    void onAdReady(List<NativeAdsResponse> ads);

    void onAdFailed(String reason);
}
