// Stand-in for the LT ad-mediation SDK part: LTAdQYContainer, with the members its callers use.
package com.elvazo.ltsdk.core.qy.w;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class LTAdQYContainer extends FrameLayout {
    public LTAdQYContainer(Context p0) {
        super(p0);
    }

    public LTAdQYContainer(Activity p0) {
        super(p0);
    }
}
