// Stand-in for the kc.ads ad-mediation SDK part: runs SDK tasks on the main thread.
package com.kc.ads;

import android.os.Handler;
import android.os.Looper;

public class Dispatcher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
