// Stand-in for the polyunion ad-mediation SDK part: the dialog asking to confirm an app ad's download; the choice goes to the network's callback.
package com.open.ad.polyunion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

public class DownloadConfirmDialog {
    private final AlertDialog dialog;

    public DownloadConfirmDialog(Activity activity, String infoUrl, DownloadConfirmCallBack callBack) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(infoUrl)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (callBack != null) {
                        callBack.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                })
                .create();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }
}
