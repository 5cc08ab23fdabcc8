// Stand-in for the LT ad-mediation SDK part: device info handed over by the app.
package com.elvazo.ltsdk.check;

import android.content.Context;

public class LTAdDeviceManager {
    private static String userOaid;

    public static void setUserOAID(Context context, String oaid) {
        userOaid = oaid;
    }
}
