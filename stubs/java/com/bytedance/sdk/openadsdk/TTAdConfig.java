// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: the init settings.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.IMediationConfig;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder useMediation(boolean use) {
            return this;
        }

        public Builder setMediationConfig(IMediationConfig config) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        /**
         * Every setting above is dropped and build returns an empty config, unlike the real
         * builder, which keeps them for init.
         */
        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
