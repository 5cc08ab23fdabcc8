// Stand-in for the polyunion ad-mediation SDK part: DownloadConfirmDialog, with the members its callers use.
package com.open.ad.polyunion;

import android.app.Activity;
import android.content.DialogInterface;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;

public class DownloadConfirmDialog {
    public DownloadConfirmDialog(Activity p0, String p1, DownloadConfirmCallBack p2) {
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener p0) {
    }

    public Object show() {
        return null;
    }
}
