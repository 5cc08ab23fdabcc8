// Stand-in for the LT ad-mediation SDK part: LTAdQYViewBinder, with the members its callers use.
package com.elvazo.ltsdk.core.qy.ads;

public class LTAdQYViewBinder {
}
