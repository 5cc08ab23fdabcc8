// Stand-in for the LT ad-mediation SDK part: AdViewParams, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdViewParams {
}
