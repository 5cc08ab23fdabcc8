// Stand-in for the polyunion ad-mediation SDK part: AdResultRecord, with the members its callers use.
package com.open.ad.polyunion;

public class AdResultRecord {
}
