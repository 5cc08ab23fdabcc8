/*
 * Opens the system package installer for the APK whose ModelApp arrives under the "app" extra. The
 * file is exposed through a FileProvider content URI built on the authority package name plus
 * ".fileprovider".
 */
package com.renlavex.txtreader.downloadapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.renlavex.txtreader.model.ModelApp;

import java.io.File;

public class InstallNotiClickReceiver extends BroadcastReceiver {
    public static final String APP = "app";

    @Override
    public void onReceive(Context context, Intent intent) {
        ModelApp modelApp = (ModelApp) intent.getSerializableExtra(APP);
        String apkPath = modelApp.getLocalPath();
        File data = new File(apkPath);
        // The authority must match a FileProvider declared for this app, or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", data);

        try {
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI without direct file access.
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Any failure to start the installer, such as no matching activity, is silently
            // ignored.
            context.startActivity(intent2);
        } catch (Exception e) {

        }

    }
}
