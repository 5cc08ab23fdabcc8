/*
 * Runs as a started Android service that keeps the state of ad-triggered app downloads and fires
 * the tracking URLs attached to each one. A "CMD_NEW" intent registers a download in per-URL maps
 * and queues a DownloadTask on the shared CAdView pool. The task reads and updates those maps
 * through the static accessors below and calls back into the notify methods as it starts, finishes
 * and hands over an APK. The static installPkgNames map links a package name to its download so
 * that the package broadcast receiver can fire install trackers and delete the APK. A connectivity
 * receiver replays pending downloads with "CMD_AGAIN" when the network returns. A background loop
 * drops packages from installPkgNames once they have a running service.
 */
package com.open.ad.cloooud.core;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.open.ad.cloooud.api.CAdView;
import com.open.ad.polyunion.ClickReporter;
import com.open.ad.polyunion.LogUtil;
import com.open.ad.polyunion.MacroParams;
import com.open.ad.polyunion.MacroUtil;
import com.open.ad.polyunion.StringHasher;
import com.open.ad.polyunion.TaskRegistry;
import com.open.ad.polyunion.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CService extends Service {

    /**
     * Static so that each later onCreate skips registering a second receiver while one is live;
     * unregisterReceivers sets it back to null.
     */
    public static ConnectivityReceiver connectivityReceiver; //网络变化广播
    public static PackageReceiver packageReceiver; //安装变化广播
    /**
     * Starts true, so the first loss of network must be seen before a reconnect replays downloads;
     * ConnectivityReceiver flips it.
     */
    public boolean networkAvailable = true; //网络状态

    /**
     * Keyed by the old_url of a CMD_NEW intent. Its keys are the set of pending downloads that a
     * reconnect resubmits.
     */
    public HashMap<String, String> videoUrls; //完整地址
    public HashMap<String, String> fileNames; //缓存文件名 url=>文件名
    /**
     * Keyed by old_url. DownloadTask puts true when it starts and false while it hands an APK to
     * the installer. A false value makes a new run for the same URL stop with a "downloading"
     * toast.
     */
    public HashMap<String, Boolean> installingFlags; //下载完成 安装中标志
    /**
     * Keyed by the installed package name, not by URL. onPackageInstalled deletes the file and the
     * entry when that package is added or replaced.
     */
    public HashMap<String, File> downloadedFiles; //下载成功待安装的文件集合
    /**
     * Maps package name to the video URL whose trackers fire on install. It is static and
     * recreated in onCreate. DownloadTask and onPackageInstalled lock CService.class around their
     * access, as removeRunningPackages does.
     */
    public static HashMap<String, String> installPkgNames; //安装包集合 key=>url

    public HashMap<String, Boolean> isApkMap; //是否是Apk文件
    public HashMap<String, JSONArray> downloadMonitorUrls; //下载完成监控地址集合
    /**
     * Byte offset written so far per video URL. DownloadTask updates it after each buffer; the
     * offset used for resuming is kept in DownloadStore.
     */
    public HashMap<String, Long> downloadOffsets; //断点续传集合
    public HashMap<String, JSONArray> installMonitorUrls;
    public HashMap<String, JSONArray> downloadStartMonitorUrls; //开始下载监控地址集合
    public HashMap<String, JSONArray> installStartMonitorUrls; //开始安装监控地址集合
    public HashMap<String, String> pkgNames;

    /**
     * Holds the values from the latest CMD_NEW that carried monitors. The notify methods fall back
     * to them only when adIds has no entry for the URL.
     */
    public String bidId;
    public String gdtId;
    /**
     * Array index 0 holds bidId and index 1 holds gdt_id, as filled in onStartCommand and read by
     * the notify methods.
     */
    private HashMap<String, String[]> adIds; //每个下载的 bidId 与 gdt_id

    /**
     * Set in onCreate. The static helpers below dereference it, so they need the service to have
     * been created first.
     */
    public static Context appContext;

    public static String getTopPackage() {
        return queryTopPackage();
    }

    /**
     * Caches the ActivityManager lazily and returns the package of the top activity in the first
     * task that getRunningTasks(1) returns. The code expects that list to hold at least one entry.
     */
    public static String queryTopPackage() {
        if (activityManager == null) {
            activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<ActivityManager.RunningTaskInfo> rt = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo topTask = rt.get(0);
        ComponentName topActivity = topTask.topActivity;
        String packageName = topActivity.getPackageName();
        return packageName;
    }

    /**
     * Read and written here only through getLastPackage and setLastPackage.
     */
    public static String lastPackage;

    public static String getLastPackage() {
        return lastPackage;
    }

    public static ActivityManager activityManager;

    /**
     * Polls once a second while monitoring is false, pruning installPkgNames. Because addElapsed
     * must return more than 600000, the 601st pass (601000 ms) sets monitoring to true and the
     * loop ends after that pass's sleep. onPackageInstalled either starts a new run or resets the
     * counter so a running loop lasts longer. Any exception, including an interrupt of the sleep,
     * is logged and ends the loop.
     */
    public static Runnable monitorTask = new Runnable() {

        public void run() {
            try {
                while (!isMonitoring()) {
                    CService.pruneRunningPackages(getInstallPkgNames().keySet());
                    if (CService.addElapsed(1000) > 600 * 1000) {
                        CService.setMonitoring(true);
                    }
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    };

    /**
     * False while a monitor loop is running or about to start. True once a loop has timed out,
     * which tells onPackageInstalled to queue a new one.
     */
    public static boolean monitoring = false;
    /**
     * Lets the first install event start the loop even though monitoring starts out false.
     */
    public static boolean monitorFirstRun = true;
    public static long monitorElapsed = 0;

    public static HashMap getInstallPkgNames() {
        return installPkgNames;
    }

    /**
     * Lists every running service and removes from installPkgNames each package in keySet that has
     * one. The caller passes the key set of installPkgNames itself, so entries disappear from the
     * set being tested while the loop runs.
     */
    public static void removeRunningPackages(Set<String> keySet) {
        HashMap map;
        ArrayList<ActivityManager.RunningServiceInfo> serviceList = new ArrayList<>();
        PackageManager packageManager = appContext.getPackageManager();

        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        serviceList.addAll(am.getRunningServices(Integer.MAX_VALUE));

        for (ActivityManager.RunningServiceInfo info : serviceList) {
            String processName = info.process;
            // Strips a process suffix so that, for example, "com.x:remote" matches the package key
            // "com.x".
            processName = processName.split(":")[0];
            // Each check and removal takes the same class lock that DownloadTask and
            // onPackageInstalled use when touching installPkgNames.
            synchronized (CService.class) {
                if (keySet.contains(processName)) {
                    map = installPkgNames;
                    if (map != null && map.containsKey(processName)) {
                        installPkgNames.remove(processName);
                    }
                }
            }
        }
    }

    /**
     * Accumulates loop time for monitorTask. onPackageInstalled zeroes it under the class lock to
     * extend the loop.
     */
    public static long addElapsed(long ms) {
        monitorElapsed += ms;
        return monitorElapsed;
    }

    public static boolean setMonitoring(boolean bool) {
        monitoring = bool;
        return monitoring;
    }

    public static long getMonitorElapsed() {
        return monitorElapsed;
    }

    public static boolean isMonitoring() {
        return monitoring;
    }

    public static void pruneRunningPackages(Set installing) {
        removeRunningPackages(installing);
    }

    public static String setLastPackage(String pkg) {
        lastPackage = pkg;
        return lastPackage;
    }

    /**
     * These static helpers take the service instance explicitly. DownloadTask uses them to reach
     * the per-download maps and callbacks.
     */
    public static String getBidId(CService service) {
        return service.bidId;
    }

    public static String getGdtId(CService service) {
        return service.gdtId;
    }

    public static HashMap<String, String> getFileNames(CService service) {
        return service.fileNames;
    }

    public static HashMap<String, String> getVideoUrls(CService service) {
        return service.videoUrls;
    }

    public static HashMap<String, String> getPkgNames(CService service) {
        return service.pkgNames;
    }

    public static HashMap<String, JSONArray> getInstallMonitors(CService service) {
        return service.installMonitorUrls;
    }

    public static boolean isNetworkAvailable(CService service) {
        return service.networkAvailable;
    }

    public static HashMap<String, Boolean> getInstallingFlags(CService service) {
        return service.installingFlags;
    }

    public static HashMap<String, File> getDownloadedFiles(CService service) {
        return service.downloadedFiles;
    }

    public static HashMap<String, Boolean> getIsApkMap(CService service) {
        return service.isApkMap;
    }

    public static HashMap<String, Long> getDownloadOffsets(CService service) {
        return service.downloadOffsets;
    }

    public static void notifyDownloadStartFor(CService service, String videoUrl) {
        service.notifyDownloadStart(videoUrl);
    }

    public static void notifyDownloadedFor(CService service, String videoUrl) {
        service.notifyDownloaded(videoUrl);
    }

    public static boolean onPackageInstalledFor(CService service, String pkg) {
        return service.onPackageInstalled(pkg);
    }

    public static void removeMonitorsFor(CService service, String videoUrl) {
        service.removeMonitors(videoUrl);
    }

    public static void notifyInstallStartFor(CService service, String videoUrl) {
        service.notifyInstallStart(videoUrl);
    }

    public static void removeTaskRecordsFor(CService service, String videoUrl, String fileNameUrl) {
        service.removeTaskRecords(videoUrl, fileNameUrl);
    }

    /**
     * Returns the value it stored, not the previous value.
     */
    public static boolean setNetworkAvailable(CService service, boolean available) {
        service.networkAvailable = available;
        return available;
    }

    @Override
    public void onCreate() {
        // The maps are built fresh on each create, so any pending download state from an earlier
        // instance is not carried over.
        appContext = this.getApplicationContext();
        videoUrls = new HashMap<>();
        downloadOffsets = new HashMap<>();
        isApkMap = new HashMap<>();
        fileNames = new HashMap<>();
        downloadedFiles = new HashMap<>();
        installPkgNames = new HashMap<>();
        installingFlags = new HashMap<>();
        downloadMonitorUrls = new HashMap<>();
        installMonitorUrls = new HashMap<>();
        downloadStartMonitorUrls = new HashMap<>();
        installStartMonitorUrls = new HashMap<>();
        pkgNames = new HashMap<>();
        adIds = new HashMap<>();
        // Registration happens only when no receiver object exists yet. This relies on
        // unregisterReceivers having nulled the static field when the service was destroyed.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectivityReceiver, filter); //监听网络状态的变化
        }
        if (packageReceiver == null) {
            packageReceiver = new PackageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REPLACED");
            filter.addAction("android.intent.action.PACKAGE_REMOVED");
            // Package broadcasts carry a "package:" data URI. Without this scheme the filter would
            // match none of the three actions.
            filter.addDataScheme("package");
            registerReceiver(packageReceiver, filter); //监听安装状态的变化
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while the context can still unregister, and clears
        // the static fields for the next onCreate.
        unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with neither extra, or a null intent from a system restart, gets no work, only
        // the base class result.
        if (intent == null || !(intent.hasExtra("CMD") || intent.hasExtra("action"))) {
            return super.onStartCommand(intent, 1, startId);
        }
        if (intent.hasExtra("CMD")) {
            String CMD = intent.getStringExtra("CMD");
            switch (CMD) {
                case "CMD_NEW":
                    // All three extras are required. A missing one aborts the command without
                    // touching any map.
                    if (!intent.hasExtra("video_url") || !intent.hasExtra("old_url") || !intent.hasExtra("pkgName")) {
                        return super.onStartCommand(intent, 1, startId);
                    }
                    String video_url = intent.getStringExtra("video_url");
                    String old_url = intent.getStringExtra("old_url");
                    String pkgName = intent.getStringExtra("pkgName");
                    String splash_pkgname = "";
                    if (intent.hasExtra("splash_app_pkgname")) {
                        splash_pkgname = intent.getStringExtra("splash_app_pkgname");
                    }
                    // Duplicate requests for the same old_url are rejected with a toast while the
                    // first one is still pending.
                    if (videoUrls.containsKey(old_url)) {
                        ToastUtil.show(this, "正在下载中", Toast.LENGTH_SHORT);
                        return super.onStartCommand(intent, 1, startId);
                    }
                    videoUrls.put(old_url, video_url);
                    pkgNames.put(old_url, pkgName);
                    // The cache file name is the hash of the video URL. For example, an APK
                    // download becomes the hash plus ".apk", and any other file keeps the bare
                    // hash.
                    String filename = (StringHasher.hash(video_url));
                    if (intent.hasExtra("isApk") && intent.getBooleanExtra("isApk", false)) {
                        isApkMap.put(video_url, true);
                        filename = filename + ".apk";
                    } else {
                        isApkMap.put(video_url, false);
                    }
                    fileNames.put(video_url, filename);
                    // An invalid video URL rolls back the entries just added, so no task is
                    // started for it.
                    if (!ClickReporter.isValid(video_url)) {
                        removeTaskRecords(video_url, old_url);
                        removeMonitors(video_url);
                    } else {
                        // The offset starts at 0 here. DownloadTask replaces it with the resumed
                        // offset taken from DownloadStore.
                        downloadOffsets.put(video_url, 0L);
                        startDownload(this.getApplicationContext(), video_url, old_url, pkgName);
                        try {
                            if (intent.hasExtra("download_ms")) {
                                String download_ms = intent.getStringExtra("download_ms");

                                // download_ms is a JSON object whose optional arrays hold the
                                // tracker URLs per event. A missing key stores null, which the
                                // notify methods skip. A parse error is logged and leaves the
                                // download running without trackers.
                                JSONObject monitors = new JSONObject(download_ms);
                                bidId = monitors.optString("bidId");
                                gdtId = monitors.optString("gdt_id");
                                adIds.put(video_url, new String[]{bidId, gdtId});
                                JSONArray download_array = monitors.optJSONArray("download");
                                JSONArray install_array = monitors.optJSONArray("install");
                                JSONArray active_array = monitors.optJSONArray("active");
                                JSONArray download_s_array = monitors.optJSONArray("download_s");
                                JSONArray install_s_array = monitors.optJSONArray("install_s");
                                JSONArray active_array1 = monitors.optJSONArray("active1");

                                downloadMonitorUrls.put(video_url, download_array);
                                installMonitorUrls.put(video_url, install_array);
                                downloadStartMonitorUrls.put(video_url, download_s_array);
                                installStartMonitorUrls.put(video_url, install_s_array);

                                LogUtil.i("add   download_ms: " + download_array + " install_ms: "
                                        + install_array + " active_ms: " + active_array + " downloads_ms: " + download_s_array
                                        + " installs_ms: " + install_s_array + " active1_ms: " + active_array1);
                            }
                        } catch (Exception e) {
                            LogUtil.e(e);
                        }
                    }
                    // Overwrites the incoming flags so that the value passed to the base class is
                    // 1 after a CMD_NEW.
                    flags = 1;
                    break;
                // Reused by the reconnect handler. It restarts the task for an already registered
                // download without registering trackers again.
                case "CMD_AGAIN":
                    LogUtil.i("CMD_AGAIN!!");
                    if (!intent.hasExtra("video_url") || !intent.hasExtra("old_url")) {
                        return super.onStartCommand(intent, 1, startId);
                    }
                    String mVideoUrl2 = intent.getStringExtra("video_url");
                    String file_name_url = intent.getStringExtra("old_url");
                    // pkgName is not checked here; a missing extra yields null.
                    String pkg2 = intent.getStringExtra("pkgName");
                    startDownload(getApplicationContext(), mVideoUrl2, file_name_url, pkg2);

                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Each receiver is unregistered and nulled on its own. A failure on the first one skips the
     * second, and the exception is only printed.
     */
    public final void unregisterReceivers() {
        try {
            if (connectivityReceiver != null) {
                this.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
            if (packageReceiver != null) {
                this.unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Removes the bookkeeping for one download. isApkMap, fileNames and offsets are keyed by the
     * video URL, while videoUrls, pkgNames and the shared active set are keyed by old_url. Tracker
     * maps, installingFlags and downloadedFiles are left alone.
     */
    public final void removeTaskRecords(String videoUrl, String fileNameUrl) {
        if (isApkMap.containsKey(videoUrl))
            isApkMap.remove(videoUrl);
        if (fileNames.containsKey(videoUrl))
            fileNames.remove(videoUrl);
        if (downloadOffsets.containsKey(videoUrl))
            downloadOffsets.remove(videoUrl);
        if (videoUrls.containsKey(fileNameUrl))
            videoUrls.remove(fileNameUrl);
        if (pkgNames.containsKey(fileNameUrl))
            pkgNames.remove(fileNameUrl);
        if (TaskRegistry.activeUrls.contains(fileNameUrl))
            TaskRegistry.activeUrls.remove(fileNameUrl);
    }

    /**
     * Drops all four tracker lists and the ids for the URL, so no later event for it sends
     * anything.
     */
    public final void removeMonitors(String videoUrl) {
        if (downloadMonitorUrls.containsKey(videoUrl))
            downloadMonitorUrls.remove(videoUrl);
        if (installMonitorUrls.containsKey(videoUrl))
            installMonitorUrls.remove(videoUrl);
        if (downloadStartMonitorUrls.containsKey(videoUrl))
            downloadStartMonitorUrls.remove(videoUrl);
        if (installStartMonitorUrls.containsKey(videoUrl))
            installStartMonitorUrls.remove(videoUrl);
        adIds.remove(videoUrl);
    }

    /**
     * Inner class so that it can reach the service's maps and its networkAvailable flag.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                try {
                    // Any drop in connectivity just records the state. Work happens only on the
                    // false-to-true edge in the else branch.
                    if (!ClickReporter.isNetworkConnected(context)) {
                        networkAvailable = false;
                    } else {
                        if (!networkAvailable) {
                            networkAvailable = true;
                            CAdView.MTHREADPOOL.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // hasNetwork runs on a pool thread. The map work then runs on
                                    // the main thread via the posted Runnable.
                                    final boolean has_network = ClickReporter.hasNetwork();
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                    if (videoUrls.size() != 0) {
                                        if (!has_network) {
                                            // Without a working network every pending download is
                                            // dropped. Tracker maps, adIds and installing flags
                                            // are left as they are.
                                            ToastUtil.show(CService.this, "网络异常,下载失败", Toast.LENGTH_SHORT);
                                            fileNames.clear();
                                            videoUrls.clear();
                                            downloadOffsets.clear();
                                            pkgNames.clear();
                                            isApkMap.clear();
                                        } else {
                                            // Takes a snapshot of the old_url keys. Each one gets
                                            // a CMD_AGAIN intent carrying its video URL and
                                            // package, which comes back through onStartCommand.
                                            List<Object> names = Arrays.asList(videoUrls.keySet().toArray());
                                            for (int i = 0; videoUrls.size() > 0 && i < videoUrls.size(); i++) {
                                                String name = names.get(i).toString();
                                                String urlStr = videoUrls.get(name);
                                                Intent intent = new Intent();
                                                intent.putExtra("CMD", "CMD_AGAIN");
                                                intent.setClassName(context, "com.open.ad.cloooud.core.CService");
                                                intent.putExtra("video_url", urlStr);
                                                intent.putExtra("pkgName", pkgNames.get(name));
                                                intent.putExtra("old_url", name);
                                                context.startService(intent);
                                            }
                                        }
                                    }
                                    }
                                    });
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called for package added and replaced broadcasts. If the package is waiting in
     * installPkgNames, it fires the install trackers of the linked video URL. It then deletes the
     * cached APK kept for that package. The result is true only when that file existed and was
     * deleted.
     */
    public final boolean onPackageInstalled(String pkg) {
        boolean result = false;
        synchronized (CService.class) {
            if (installPkgNames != null && installPkgNames.containsKey(pkg)) {
                notifyInstalled(installPkgNames.get(pkg)); //通知安装成功
                // Starts a fresh monitor loop on the first install or after the previous loop
                // timed out. Otherwise it only zeroes the counter, giving the running loop another
                // 600 seconds.
                if (monitorFirstRun || monitoring) {
                    monitorFirstRun = false;
                    monitoring = false;
                    monitorElapsed = 0;
                    CAdView.MTHREADPOOL.execute(monitorTask);
                } else {
                    monitorElapsed = 0;
                }
            }
        }
        // Runs outside the class lock. downloadedFiles is keyed by package name, so a package
        // installed from elsewhere with a matching name also removes its cached file.
        if (downloadedFiles != null && downloadedFiles.size() > 0 && downloadedFiles.containsKey(pkg)) {
            File apkFile = downloadedFiles.get(pkg);
            if (apkFile != null && apkFile.exists()) {
                result = apkFile.delete();
                downloadedFiles.remove(pkg);
            }
        }
        return result;
    }

    /**
     * Inner class so that it can call onPackageInstalled on this service.
     */
    public class PackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // For package broadcasts, the scheme-specific part of the data URI is the package
                // name.
                String packageName = intent.getData().getSchemeSpecificPart();
                onPackageInstalled(packageName);
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                String packageName = intent.getData().getSchemeSpecificPart();
                onPackageInstalled(packageName);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                String packageName = intent.getData().getSchemeSpecificPart();
            }
        }
    }

    /**
     * Queues one DownloadTask per call on the shared pool. The task receives old_url as its oldUrl
     * and this service as its owner.
     */
    public final void startDownload(final Context context, final String videoUrl, final String file_name_url, String pkgName) {
        CAdView.MTHREADPOOL.execute(new DownloadTask(this, file_name_url, videoUrl, context));
    }

    //开始下载监控
    public final void notifyDownloadStart(String videoUrl) {
        // Sends the "download_s" trackers for the URL once. The entry is removed right after the
        // send is queued, so a later call finds nothing. The ids come from adIds, or from the
        // latest fields when the URL has none.
        LogUtil.i("doDownloadStartMonitor:  " + videoUrl);
        if (downloadStartMonitorUrls != null && downloadStartMonitorUrls.containsKey(videoUrl)) {
            final JSONArray urls = downloadStartMonitorUrls.get(videoUrl);
            final String bidId = adIds.containsKey(videoUrl) ? adIds.get(videoUrl)[0] : this.bidId;
            final String gdtId = adIds.containsKey(videoUrl) ? adIds.get(videoUrl)[1] : this.gdtId;
            if (null != urls) {
                CAdView.MTHREADPOOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Resolves every URL first. If reading an entry throws, its slot stays
                        // null and still goes through macro replacement and sending in the second
                        // loop.
                        int len = urls.length();
                        String[] r_urls = new String[len];
                        for (int i = 0; urls.length() > 0 && i < urls.length(); i++) {
                            try {
                                String url = urls.get(i).toString();
                                String resolved_url = ClickReporter.resolveUrl(url);
                                r_urls[i] = resolved_url;
                                LogUtil.i("doDownloadStartMonitor---------monitor_url:  " + url);
                            } catch (JSONException e) {
                                LogUtil.e(e);
                            }
                        }
                        if (len > 0) {
                            for (int k = 0; k < len; k++) {
                                String url = r_urls[k];
                                // Macro values come only from the bid id and gdt_id; the other
                                // arguments are an empty string and zeros.
                                MacroParams macroParams = MacroUtil.createParams("", bidId, 0, 0);
                                macroParams.setGdtId(gdtId);
                                String rUrl = MacroUtil.replace(url, macroParams);
                                ClickReporter.sendStartMonitor(CService.this, rUrl);
                            }
                        }
                    }
                });
                // Runs on the calling thread after queueing. The Runnable keeps its own reference
                // to the array, so removal does not affect the send.
                downloadStartMonitorUrls.remove(videoUrl);
            }
        }
    }

    //下载完成监控
    public final void notifyDownloaded(String videoUrl) {
        // Same flow as notifyDownloadStart, for the "download" list. It uses sendMonitor with
        // false, not sendStartMonitor.
        LogUtil.i("doDownloadedMonitor:  " + videoUrl);
        if (downloadMonitorUrls != null && downloadMonitorUrls.containsKey(videoUrl)) {
            final JSONArray urls = downloadMonitorUrls.get(videoUrl);
            final String bidId = adIds.containsKey(videoUrl) ? adIds.get(videoUrl)[0] : this.bidId;
            final String gdtId = adIds.containsKey(videoUrl) ? adIds.get(videoUrl)[1] : this.gdtId;
            if (null != urls) {
                CAdView.MTHREADPOOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        int len = urls.length();
                        String[] r_urls = new String[len];
                        for (int i = 0; urls.length() > 0 && i < urls.length(); i++) {
                            try {
                                String url = urls.get(i).toString();
                                String resolved_url = ClickReporter.resolveUrl(url);
                                r_urls[i] = resolved_url;
                                LogUtil.i("doDownloadedMonitor---------monitor_url:  " + resolved_url);
                            } catch (JSONException e) {
                                LogUtil.e(e);
                            }
                        }
                        if (len > 0) {
                            for (int k = 0; k < len; k++) {
                                String url = r_urls[k];
                                MacroParams macroParams = MacroUtil.createParams("", bidId, 0, 0);
                                macroParams.setGdtId(gdtId);
                                String rUrl = MacroUtil.replace(url, macroParams);
                                ClickReporter.sendMonitor(CService.this, rUrl, false);
                            }
                        }
                    }
                });
                downloadMonitorUrls.remove(videoUrl);
            }
        }
    }

    //开始安装监控
    public final void notifyInstallStart(String videoUrl) {
        // Same flow for the "install_s" list, sent with sendStartMonitor. DownloadTask calls it
        // just before it opens the installer.
        LogUtil.i("doInstallStartMonitor:  " + videoUrl);
        if (installStartMonitorUrls != null && installStartMonitorUrls.containsKey(videoUrl)) {
            final JSONArray urls = installStartMonitorUrls.get(videoUrl);
            final String bidId = adIds.containsKey(videoUrl) ? adIds.get(videoUrl)[0] : this.bidId;
            final String gdtId = adIds.containsKey(videoUrl) ? adIds.get(videoUrl)[1] : this.gdtId;
            if (null != urls) {
                CAdView.MTHREADPOOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        int len = urls.length();
                        String[] r_urls = new String[len];
                        for (int i = 0; urls.length() > 0 && i < urls.length(); i++) {
                            try {
                                String url = urls.get(i).toString();
                                String resolved_url = ClickReporter.resolveUrl(url);
                                r_urls[i] = resolved_url;
                                LogUtil.i("doInstallStartMonitor---------monitor_url:  " + url);
                            } catch (JSONException e) {
                                LogUtil.e(e);
                            }
                        }
                        if (len > 0) {
                            for (int k = 0; k < len; k++) {
                                String url = r_urls[k];
                                MacroParams macroParams = MacroUtil.createParams("", bidId, 0, 0);
                                macroParams.setGdtId(gdtId);
                                String rUrl = MacroUtil.replace(url, macroParams);
                                ClickReporter.sendStartMonitor(CService.this, rUrl);
                            }
                        }
                    }
                });
                installStartMonitorUrls.remove(videoUrl);
            }
        }
    }

    //安装完成监控
    public final void notifyInstalled(String videoUrl) {
        // Same flow for the "install" list. It is reached through onPackageInstalled with the
        // video URL that installPkgNames linked to the package.
        LogUtil.i("doInstalledMonitor:  " + videoUrl + "  install_ms.len: " + installMonitorUrls.size() + "  install_ms: " + installMonitorUrls);
        if (installMonitorUrls != null && installMonitorUrls.containsKey(videoUrl)) {
            final JSONArray urls = installMonitorUrls.get(videoUrl);
            final String bidId = adIds.containsKey(videoUrl) ? adIds.get(videoUrl)[0] : this.bidId;
            final String gdtId = adIds.containsKey(videoUrl) ? adIds.get(videoUrl)[1] : this.gdtId;
            if (null != urls) {
                CAdView.MTHREADPOOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        int len = urls.length();
                        String[] r_urls = new String[len];
                        for (int i = 0; urls.length() > 0 && i < urls.length(); i++) {
                            try {
                                String url = urls.get(i).toString();
                                String resolved_url = ClickReporter.resolveUrl(url);
                                r_urls[i] = resolved_url;
                                LogUtil.i("doInstalledMonitor---------monitor_url:  " + url);
                            } catch (JSONException e) {
                                LogUtil.e(e);
                            }
                        }
                        if (len > 0) {
                            for (int k = 0; k < len; k++) {
                                String url = r_urls[k];
                                MacroParams macroParams = MacroUtil.createParams("", bidId, 0, 0);
                                macroParams.setGdtId(gdtId);
                                String rUrl = MacroUtil.replace(url, macroParams);
                                ClickReporter.sendMonitor(CService.this, rUrl, false);
                            }
                        }
                    }
                });
                installMonitorUrls.remove(videoUrl);
            }
        }
    }

}
