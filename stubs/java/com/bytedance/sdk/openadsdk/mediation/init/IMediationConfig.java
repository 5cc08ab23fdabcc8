// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: the mediation settings the app supplies.
package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

import java.util.Map;

public interface IMediationConfig {
    boolean isOpenAdnTest();

    JSONObject getCustomLocalConfig();

    String getPublisherDid();

    boolean getHttps();

    boolean isSupportH265();

    boolean isSupportSplashZoomout();

    Map<String, Object> getLocalExtra();

    String getOpensdkVer();

    boolean isWxInstalled();

    String wxAppId();

    MediationConfigUserInfoForSegment getMediationConfigUserInfoForSegment();
}
