/*
 * Provides one shared listener that logs the scene and info URL whenever a download needs
 * confirming, then shows a DownloadConfirmDialog built from them.
 */
package com.open.ad.polyunion;

import android.app.Activity;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

public class DownloadConfirmHelper {
    private static final String TAG = "DownloadConfirmHelper";

    public static final DownloadConfirmListener downloadConfirmListener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String confirmInfoUrl, DownloadConfirmCallBack callBack) {
            Log.d(TAG, "scenes:" + scenes + " info url:" + confirmInfoUrl);
            // For a null or finishing activity no dialog is shown, so callBack is not passed on.
            if (activity != null && !activity.isFinishing()) {
                new DownloadConfirmDialog(activity, confirmInfoUrl, callBack).show();
            }
        }
    };
}
