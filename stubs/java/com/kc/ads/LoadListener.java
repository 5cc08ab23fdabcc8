// Stand-in for the kc.ads ad-mediation SDK part: listener of a resource download.
package com.kc.ads;

public interface LoadListener {
}
