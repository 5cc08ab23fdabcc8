// Stand-in for the LT ad-mediation SDK part: GroupAdTask, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.content.Context;

public class GroupAdTask implements AdTask {
    public GroupAdTask(Context context, AdGroup adGroup, NativeUnifiedLoader nativeUnifiedLoader) {
    }
}
