// Stand-in for the LT ad-mediation SDK part: LTAdQYNativeAppInfo, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads.nativ;

public interface LTAdQYNativeAppInfo {
}
