// Stand-in for the polyunion ad-mediation SDK part: the URLs being downloaded now.
package com.open.ad.polyunion;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskRegistry {
    public static final List<String> activeUrls = new CopyOnWriteArrayList<>();
}
