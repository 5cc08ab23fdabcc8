// Stand-in for the polyunion ad-mediation SDK part: the FileProvider authority used to install downloaded apps.
package com.open.ad.polyunion;

import android.content.Context;

public class FileProviderHelper {
    static String authority;

    public static void setAuthority(Context context, String value) {
        authority = value;
    }
}
