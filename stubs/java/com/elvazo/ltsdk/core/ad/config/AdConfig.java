// Stand-in for the LT ad-mediation SDK part: the configuration handed to an ad controller through setConfig (DefaultAdConfig is the default one).
package com.elvazo.ltsdk.core.ad.config;

public class AdConfig {
}
