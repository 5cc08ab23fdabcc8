// Stand-in for the polyunion ad-mediation SDK part: view helpers.
package com.open.ad.polyunion;

import android.content.Context;
import android.view.View;

public class ViewUtil {
    public static View findRootView(Context context, View view) {
        return view == null ? null : view.getRootView();
    }
}
