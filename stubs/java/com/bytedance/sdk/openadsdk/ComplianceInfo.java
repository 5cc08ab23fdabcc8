// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: the app-download compliance data (a plain ad has none).
package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;

public class ComplianceInfo {
    public String getAppName() {
        return "";
    }

    public String getAppVersion() {
        return "";
    }

    public String getDeveloperName() {
        return "";
    }

    public String getPrivacyUrl() {
        return "";
    }

    public Map<String, String> getPermissionsMap() {
        return new HashMap<>();
    }
}
