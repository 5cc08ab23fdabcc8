// Stand-in for the polyunion ad-mediation SDK part: NativeSelfRenderAdContainer, with the members its callers use.
package com.open.ad.polyunion.view;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeSelfRenderAdContainer extends FrameLayout {
    public NativeSelfRenderAdContainer(Context context) {
        super(context);
    }
}
