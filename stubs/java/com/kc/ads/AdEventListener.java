// Stand-in for the kc.ads ad-mediation SDK part: listener of an ad's events.
package com.kc.ads;

public interface AdEventListener {
}
