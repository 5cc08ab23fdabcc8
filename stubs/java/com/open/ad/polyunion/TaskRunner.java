// Stand-in for the polyunion ad-mediation SDK part: TaskRunner, with the members its callers use.
package com.open.ad.polyunion;

public class TaskRunner {
    public static void post(Runnable p0) {
    }
}
