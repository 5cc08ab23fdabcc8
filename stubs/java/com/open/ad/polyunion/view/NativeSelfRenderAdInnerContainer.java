// Stand-in for the polyunion ad-mediation SDK part: NativeSelfRenderAdInnerContainer, with the members its callers use.
package com.open.ad.polyunion.view;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeSelfRenderAdInnerContainer extends FrameLayout {
    public NativeSelfRenderAdInnerContainer(Context context) {
        super(context);
    }
}
