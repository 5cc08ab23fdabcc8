// Stand-in for the LT ad-mediation SDK part: DefaultAdConfig, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class DefaultAdConfig extends AdConfig {
}
