// Stand-in for the polyunion ad-mediation SDK part: AdLoadResult, with the members its callers use.
package com.open.ad.polyunion;

public class AdLoadResult {
}
