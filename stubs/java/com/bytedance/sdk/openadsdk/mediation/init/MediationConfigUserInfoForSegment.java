// Stand-in for the CSJ (com.bytedance.sdk.openadsdk) ad SDK: user segment info (unused here).
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationConfigUserInfoForSegment {
}
