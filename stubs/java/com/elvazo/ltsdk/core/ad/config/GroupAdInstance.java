// Stand-in for the LT ad-mediation SDK part: GroupAdInstance, with the members its callers use.
package com.elvazo.ltsdk.core.ad.config;

import android.app.Activity;

public class GroupAdInstance implements AdController {
    public GroupAdInstance(Activity activity, AdGroup adGroup) {
    }
}
