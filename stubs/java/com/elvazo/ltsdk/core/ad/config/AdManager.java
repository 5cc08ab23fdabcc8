// Stand-in for the LT ad-mediation SDK part: AdManager, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.view.ViewGroup;
import com.elvazo.ltsdk.core.qy.w.LTAdQYContainer;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public void bindContainer(LTAdQYContainer lTAdQYContainer, Object arg, Object arg2) {
    }

    public void clear() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
    }

    public void setup(ViewGroup viewGroup, Object arg, Object arg2) {
    }
}
