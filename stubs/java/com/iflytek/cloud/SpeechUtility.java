// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the speech service app is never installed here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public boolean checkServiceInstalled() {
        return false;
    }

    /** There is no service whose settings could open. */
    public boolean openEngineSettings(String type) {
        return false;
    }
}
