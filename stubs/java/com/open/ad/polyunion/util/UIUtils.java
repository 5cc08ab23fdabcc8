// Stand-in for the polyunion ad-mediation SDK part: size conversion.
package com.open.ad.polyunion.util;

import android.content.Context;

public class UIUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
