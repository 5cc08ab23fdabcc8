// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: the mediation manager of a loaded ad: ready, with a plain price.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
    public boolean isReady() {
        return true;
    }

    public MediationAdEcpmInfo getBestEcpm() {
        return new MediationAdEcpmInfo();
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return new MediationAdEcpmInfo();
    }

    public void destroy() {
    }
}
