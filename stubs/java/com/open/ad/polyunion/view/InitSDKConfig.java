// Stand-in for the polyunion ad-mediation SDK part: init settings.
package com.open.ad.polyunion.view;

import com.open.ad.cloooud.api.listener.COaidProvider;
import com.open.ad.polyunion.newedition.contract.DeniedUpDeviceInfo;

public class InitSDKConfig {
    private String appId;
    private String appName;
    private boolean debug;
    private COaidProvider oaidProvider;
    private DeniedUpDeviceInfo deniedUpDeviceInfo;

    public String getAppId() {
        return appId;
    }

    public COaidProvider getOaidProvider() {
        return oaidProvider;
    }

    public DeniedUpDeviceInfo getDeniedUpDeviceInfo() {
        return deniedUpDeviceInfo;
    }

    public static class Builder {
        private final InitSDKConfig config = new InitSDKConfig();

        public Builder AppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setOaidProvider(COaidProvider provider) {
            config.oaidProvider = provider;
            return this;
        }

        public Builder setDeniedUpDeviceInfo(DeniedUpDeviceInfo info) {
            config.deniedUpDeviceInfo = info;
            return this;
        }

        public InitSDKConfig build() {
            return config;
        }
    }
}
