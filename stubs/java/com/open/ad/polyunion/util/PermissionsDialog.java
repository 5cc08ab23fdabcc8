// Stand-in for the polyunion ad-mediation SDK part: PermissionsDialog, with the members its callers use.
package com.open.ad.polyunion.util;

import android.content.Context;
import java.util.Map;

public class PermissionsDialog {
    public PermissionsDialog(Context p0, Map<String, String> p1) {
    }

    public Object show() {
        return null;
    }
}
