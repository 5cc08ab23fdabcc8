// Stand-in for the LT ad-mediation SDK part: AdRequester, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;
import android.content.Context;

public class AdRequester extends AdFilter {
    public AdRequester(Activity activity, AdItem adItem) {
    }

    public AdRequester(Context context, AdItem adItem) {
    }

    public void bindAd(AdData adData, int value) {
    }

    public void bindController(AdController adController) {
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

    public void reportPrice(int value, int value2) {
    }
}
