// Stand-in for the polyunion ad-mediation SDK part: UIUtils, with the members its callers use.
package com.open.ad.polyunion.util;

import android.content.Context;

public class UIUtils {
    public static int dp2px(Context p0, float p1) {
        return 0;
    }
}
