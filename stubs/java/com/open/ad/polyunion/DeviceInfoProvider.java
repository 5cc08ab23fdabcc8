// Stand-in for the polyunion ad-mediation SDK part: device details sent with ad requests.
package com.open.ad.polyunion;

import android.content.Context;
import android.util.DisplayMetrics;

import com.open.ad.cloooud.api.listener.COaidProvider;
import com.open.ad.polyunion.newedition.contract.DeniedUpDeviceInfo;

public class DeviceInfoProvider {
    private static COaidProvider oaidProvider;
    private static DeniedUpDeviceInfo deniedInfo;
    private static String appId;
    private static String channel;

    public static void init(Context context, DeniedUpDeviceInfo denied, COaidProvider provider) {
        deniedInfo = denied;
        oaidProvider = provider;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getOaid() {
        String oaid = oaidProvider == null ? null : oaidProvider.getOaid();
        return oaid == null ? "" : oaid;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
