// Stand-in for the LT ad-mediation SDK part: ContainerUtils, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import com.elvazo.ltsdk.core.qy.w.LTAdQYContainer;

public class ContainerUtils {
    public static int getVisiblePercent(LTAdQYContainer lTAdQYContainer) {
        return 0;
    }
}
