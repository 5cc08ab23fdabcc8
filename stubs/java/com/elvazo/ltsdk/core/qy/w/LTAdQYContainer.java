// Stand-in for the LT ad-mediation SDK part: LTAdQYContainer, with the members its callers use.
package com.elvazo.ltsdk.core.qy.w;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class LTAdQYContainer extends FrameLayout {
    public LTAdQYContainer(Context context) {
        super(context);
    }

    public LTAdQYContainer(Activity activity) {
        super(activity);
    }
}
