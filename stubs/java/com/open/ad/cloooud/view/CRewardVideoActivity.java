// Stand-in for the cloooud ad-mediation SDK part: CRewardVideoActivity, with the members its callers use.
package com.open.ad.cloooud.view;

public class CRewardVideoActivity {
    public static Object showDialog;
}
