// Stand-in for the polyunion ad-mediation SDK part: TaskRegistry, with the members its callers use.
package com.open.ad.polyunion;

import java.util.List;

public class TaskRegistry {
    public static List<String> activeUrls;
}
