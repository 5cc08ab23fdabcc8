// Stand-in for the polyunion ad-mediation SDK part: runs SDK tasks on a background thread.
package com.open.ad.polyunion;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoster {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }
}
