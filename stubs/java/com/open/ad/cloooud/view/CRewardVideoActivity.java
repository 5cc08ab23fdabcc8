// Stand-in for the cloooud ad-mediation SDK part: the reward video screen (the stand-in videos are not played in a screen of their own).
package com.open.ad.cloooud.view;

import android.app.Activity;

public class CRewardVideoActivity extends Activity {
    /** Whether a confirm dialog is shown when the video is closed early. */
    public static boolean showDialog;
}
