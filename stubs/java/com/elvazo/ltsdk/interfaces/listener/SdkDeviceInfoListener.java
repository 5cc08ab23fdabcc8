// Stand-in for the LT ad-mediation SDK part: which device data the app allows.
package com.elvazo.ltsdk.interfaces.listener;

public interface SdkDeviceInfoListener {
    boolean isUsRequestLocation();

    boolean isUsRequestInstallPackages();

    boolean isUsReqeustAndroidId();

    String getDevOAid();

    boolean isUsRequestImei();

    boolean isUsRequestOAid();
}
