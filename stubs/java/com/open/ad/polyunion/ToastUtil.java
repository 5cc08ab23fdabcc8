// Stand-in for the polyunion ad-mediation SDK part: ToastUtil, with the members its callers use.
package com.open.ad.polyunion;

import com.open.ad.cloooud.core.CService;

public class ToastUtil {
    public static Object show(CService p0, String p1, int p2) {
        return null;
    }
}
