// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: the privacy controller the app supplies.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public abstract boolean isCanUseWifiState();

    public abstract String getDevOaid();
}
