// Stand-in for the polyunion ad-mediation SDK part: DeviceInfoProvider, with the members its callers use.
package com.open.ad.polyunion;

import android.content.Context;
import android.util.DisplayMetrics;
import com.open.ad.cloooud.api.listener.COaidProvider;
import com.open.ad.polyunion.newedition.contract.DeniedUpDeviceInfo;

public class DeviceInfoProvider {
    public static DisplayMetrics getDisplayMetrics(Context p0) {
        return null;
    }

    public static Object getOaid() {
        return null;
    }

    public static Object init(Context p0, DeniedUpDeviceInfo p1, COaidProvider p2) {
        return null;
    }

    public static void setAppId(String p0) {
    }

    public static void setChannel(String p0) {
    }
}
