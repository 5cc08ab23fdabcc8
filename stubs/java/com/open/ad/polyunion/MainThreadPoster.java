// Stand-in for the polyunion ad-mediation SDK part: runs SDK tasks on the main thread.
package com.open.ad.polyunion;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
