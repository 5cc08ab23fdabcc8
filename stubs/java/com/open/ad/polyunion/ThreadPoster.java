// Stand-in for the polyunion ad-mediation SDK part: ThreadPoster, with the members its callers use.
package com.open.ad.polyunion;

public class ThreadPoster {
    public static void post(Runnable p0) {
    }
}
