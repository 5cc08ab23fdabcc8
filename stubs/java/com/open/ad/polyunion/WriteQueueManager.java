// Stand-in for the polyunion ad-mediation SDK part: the queue of reports waiting to be sent; nothing is queued here.
package com.open.ad.polyunion;

import android.content.Context;

public class WriteQueueManager {
    private static final WriteQueueManager INSTANCE = new WriteQueueManager();

    public static WriteQueueManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isReady() {
        return false;
    }

    public void flush() {
    }
}
