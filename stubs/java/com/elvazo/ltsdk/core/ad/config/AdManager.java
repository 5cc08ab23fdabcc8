// Stand-in for the LT ad-mediation SDK part: AdManager, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.view.ViewGroup;
import com.elvazo.ltsdk.core.qy.w.LTAdQYContainer;

public class AdManager {
    public void bindContainer(LTAdQYContainer p0, Object p1, Object p2) {
    }

    public void clear() {
    }

    public static AdManager getInstance() {
        return null;
    }

    public void reset() {
    }

    public void setup(ViewGroup p0, Object p1, Object p2) {
    }
}
