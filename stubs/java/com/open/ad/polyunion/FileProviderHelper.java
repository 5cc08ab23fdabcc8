// Stand-in for the polyunion ad-mediation SDK part: FileProviderHelper, with the members its callers use.
package com.open.ad.polyunion;

import android.content.Context;

public class FileProviderHelper {
    public static Object setAuthority(Context p0, String p1) {
        return null;
    }
}
