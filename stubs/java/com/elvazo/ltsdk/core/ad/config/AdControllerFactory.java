// Stand-in for the LT ad-mediation SDK part: makes the controller that loads the ad of a slot.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;

public class AdControllerFactory {
    public static AdController create(Activity activity, AdItem item) {
        return new SingleAdLoader(activity, item);
    }
}
