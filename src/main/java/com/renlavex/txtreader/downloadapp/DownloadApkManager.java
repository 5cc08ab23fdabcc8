/*
 * Queues APK downloads through the system DownloadManager and starts installing each one when the
 * system reports it finished. startDownloadApk builds the target path, records the enqueue id in
 * downloadArray and the URL in downloadUrls. The inner receiver, registered on the application
 * object when the singleton is built, looks the id up, installs the file if it exists, then drops
 * both entries so that URL can be downloaded again. getPackageName reads the package name back out
 * of a downloaded archive.
 */
package com.renlavex.txtreader.downloadapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.model.ModelApp;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DownloadApkManager {
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static DownloadApkManager instance;

    private Set<String> downloadUrls;//正在下载的apk下载链接
    private HashMap<Long, ModelApp> downloadArray;//下载中的apk列表
    private
    DownloadBroadcastReceiver downloadReceiver;

    public static final String APP = "app";

    /**
     * Only the first call constructs the manager. Each construction, including a direct call to
     * the public constructor, registers another completion receiver.
     */
    public static DownloadApkManager getInstance() {
        if (instance == null) {
            synchronized (DownloadApkManager.class) {
                if (instance == null) {
                    instance = new DownloadApkManager();
                }
            }
        }
        return instance;
    }

    public DownloadApkManager() {
        downloadUrls = new HashSet();
        downloadArray = new HashMap<Long, ModelApp>();
        downloadReceiver = new DownloadBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        MyApp.mInstance.registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Returns true only when a new download is enqueued. It returns false for a null or empty URL,
     * for a URL already downloading, or for a target path that resolves outside the APK directory.
     */
    public boolean startDownloadApk(final ModelApp modelApp) {
        boolean result = false;
        if (modelApp.getDownloadUrl() != null && modelApp.getDownloadUrl().length() != 0) {
            // Duplicates are detected by exact URL string, and the receiver clears the entry once
            // the download completes.
            if (downloadUrls.contains(modelApp.getDownloadUrl())) {
                MethodsUtil.showToast("正在下载中,请稍候");
            } else {
                DownloadManager downloadManager = (DownloadManager) MyApp.mInstance.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(modelApp.getDownloadUrl());
                DownloadManager.Request request = new DownloadManager.Request(uri);

                String apkDir = ConstantsUtil.APK_DIR;
                File dirFile = new File(apkDir);
                dirFile.mkdirs();
                // The name is appended directly, so APK_DIR must end with a separator. Without
                // one, "dir" plus "Foo" gives the sibling "dirFoo.apk", which isInsideDir rejects.
                String apkPath = apkDir + modelApp.getName() + ".apk";
                File apkFile = new File(apkPath);
                // A name such as "../x" resolves outside the directory, and the method returns
                // before anything is enqueued.
                if (!isInsideDir(dirFile, apkFile))
                    return result;
                // Removes an earlier copy at the same path before the new download is written
                // there.
                if (apkFile.exists())
                    apkFile.delete();

                // Stored before enqueueing so the receiver and getPackageName can locate the file.
                modelApp.setLocalPath(apkPath);
                request.setDestinationUri(Uri.fromFile(apkFile));
                // 通知栏显示状态
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                long downloadId = downloadManager.enqueue(request);
                // The enqueue id is the key the completion receiver uses to find this app.
                downloadArray.put(downloadId, modelApp);
                downloadUrls.add(modelApp.getDownloadUrl());
                result = true;
                MethodsUtil.showToast("已加入下载");
            }
        }
        return result;
    }

    /**
     * The trailing separator stops "/a/apk" from matching "/a/apkold/x". Any IOException while
     * canonicalising counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator))
                dirPath = dirPath + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns an empty string on any exception, including the case where the archive cannot be
     * parsed and no PackageInfo comes back.
     */
    public String getPackageName(Context context, ModelApp app) {
        try {
            final PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(app.getLocalPath(), PackageManager.GET_ACTIVITIES);
            return packageInfo.packageName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Receives every download completion in the system. Ids this manager did not enqueue find no
     * entry and are ignored.
     */
    private class DownloadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which matches no stored id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            ModelApp modelApp = downloadArray.get(downloadId);
            if (modelApp == null)
                return;
            String filePath = modelApp.getLocalPath();
            // Installation is attempted only when the file exists. Both entries are removed either
            // way, so a failed download can be started again.
            if (new File(filePath).exists()) {
                // Prefers the current top activity as the install context and falls back to the
                // receiver's context when there is none or it is finishing.
                ActivityFrame activityFrame = BusinessUtil.getTopActivity();
                if (activityFrame == null || activityFrame.isFinishing()) {
                    BusinessUtil.installApp(context, filePath);
                } else {
                    BusinessUtil.installApp(activityFrame, filePath);
                }
            }
            downloadArray.remove(downloadId);
            downloadUrls.remove(modelApp.getDownloadUrl());
        }
    }
}
