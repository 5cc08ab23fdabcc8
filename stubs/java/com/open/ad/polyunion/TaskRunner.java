// Stand-in for the polyunion ad-mediation SDK part: runs reward-video tasks on the main thread.
package com.open.ad.polyunion;

import android.os.Handler;
import android.os.Looper;

public class TaskRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
