// Stand-in for the polyunion ad-mediation SDK part: ViewUtil, with the members its callers use.
package com.open.ad.polyunion;

import android.content.Context;
import android.view.View;

public class ViewUtil {
    public static View findRootView(Context p0, View p1) {
        return null;
    }
}
