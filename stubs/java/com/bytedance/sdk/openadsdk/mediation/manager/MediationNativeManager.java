// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: the mediation manager of a feed ad (rendered, i.e. express).
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager extends MediationBaseManager {
    public boolean isExpress() {
        return true;
    }
}
