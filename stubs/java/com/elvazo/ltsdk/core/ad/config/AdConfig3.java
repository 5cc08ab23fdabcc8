// Stand-in for the LT ad-mediation SDK part: AdConfig3, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

public class AdConfig3 {
}
