// Stand-in for the polyunion ad-mediation SDK part: the dialog listing an app ad's permissions.
package com.open.ad.polyunion.util;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Map;

public class PermissionsDialog {
    private final Context context;
    private final Map<String, String> permissions;

    public PermissionsDialog(Context context, Map<String, String> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public void show() {
        StringBuilder text = new StringBuilder();
        if (permissions != null) {
            for (Map.Entry<String, String> e : permissions.entrySet()) {
                text.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
            }
        }
        new AlertDialog.Builder(context).setMessage(text.toString()).setPositiveButton(android.R.string.ok, null).show();
    }
}
