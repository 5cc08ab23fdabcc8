// Stand-in for the polyunion ad-mediation SDK part: the supplementary splash renderer for ad markup sent with a native answer (none is sent here).
package com.open.ad.polyunion;

import android.content.Context;
import android.view.ViewGroup;

public class AdxSplashCallback {
    private final String markup;

    public AdxSplashCallback(Context context, String markup, int widthDp, int heightDp) {
        this.markup = markup;
    }

    public boolean isEnabled() {
        return markup != null && !markup.isEmpty();
    }

    public void bindView(ViewGroup viewGroup) {
    }

    public void onAdClicked() {
    }
}
