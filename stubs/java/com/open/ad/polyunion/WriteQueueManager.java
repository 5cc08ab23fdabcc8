// Stand-in for the polyunion ad-mediation SDK part: WriteQueueManager, with the members its callers use.
package com.open.ad.polyunion;

import android.content.Context;

public class WriteQueueManager {
    public void flush() {
    }

    public static WriteQueueManager getInstance(Context p0) {
        return null;
    }

    public boolean isReady() {
        return false;
    }
}
