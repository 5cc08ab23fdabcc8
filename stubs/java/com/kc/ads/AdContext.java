// Stand-in for the kc.ads ad-mediation SDK part: the SDK context an ad belongs to.
package com.kc.ads;

public class AdContext {
}
