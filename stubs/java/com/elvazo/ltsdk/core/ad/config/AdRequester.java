// Stand-in for the LT ad-mediation SDK part: AdRequester, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.content.Context;
import com.open.ad.polyunion.AdResponse;

public class AdRequester extends AdFilter {
    public AdRequester(Activity p0, AdItem p1) {
    }

    public AdRequester(Context p0, AdItem p1) {
    }

    public void bindAd(AdResponse.AdData p0, int p1) {
    }

    public void bindController(AdController p0) {
    }

    public void clear() {
    }

    public int getEcpm() {
        return 0;
    }

    public boolean hasAd() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public void onShown() {
    }

    public void prepareShow() {
    }

    public void reportPrice(int p0, int p1) {
    }
}
