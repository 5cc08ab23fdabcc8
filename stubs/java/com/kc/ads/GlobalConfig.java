// Stand-in for the kc.ads ad-mediation SDK part: settings the server sends for the whole SDK.
package com.kc.ads;

public class GlobalConfig {
}
