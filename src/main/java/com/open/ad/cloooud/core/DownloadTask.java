/*
 * Downloads one file for CService on a pool thread, resuming across runs, and starts installing it
 * when it is an APK. First it checks the network and the cached file at FileStore's path for the
 * old_url hash. A valid cached APK is passed to the system installer through a FileProvider URI.
 * An APK that fails verification, or a missing file whose recorded package is installed at the
 * recorded version, makes it launch that app instead. Otherwise it follows redirects, fetches the
 * byte range after the stored offset into a temp file, and saves offset and total length in
 * DownloadStore. Early exits throw, so every path ends in the catch block's offset bookkeeping and
 * the finally block's status reset.
 */
package com.open.ad.cloooud.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.open.ad.cloooud.api.CAdView;
import com.open.ad.polyunion.ClickReporter;
import com.open.ad.polyunion.DownloadStore;
import com.open.ad.polyunion.FileStore;
import com.open.ad.polyunion.LogUtil;
import com.open.ad.polyunion.StringHasher;
import com.open.ad.polyunion.TaskRegistry;
import com.open.ad.polyunion.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

public class DownloadTask implements Runnable {

    /**
     * Used for file paths, the FileProvider URI and starting activities. CService passes its
     * application context.
     */
    public final Context context;
    public final CService service;
    public final String videoUrl;
    /**
     * The registration key (old_url). Its hash names every DownloadStore and FileStore entry of
     * this download.
     */
    public final String oldUrl;

    public DownloadTask(CService service,String oldUrl,String videoUrl,Context context) {
        this.service = service;
        this.oldUrl = oldUrl;
        this.videoUrl = videoUrl;
        this.context = context;
    }

    @Override
    public void run() {
        InputStream is = null;
        RandomAccessFile raf = null;
        HttpURLConnection conn = null;
        long total_len = 0;
        long break_point = 0;
        long last_break_point = break_point;
        String url_md5 = StringHasher.hash(oldUrl);
        try {
            boolean has_network = ClickReporter.hasNetwork();
            // With no network the download is dropped entirely, rather than kept for the reconnect
            // replay.
            if (!has_network) {
                ToastUtil.show(service, "网络异常,下载失败", Toast.LENGTH_SHORT);
                CService.removeTaskRecordsFor(service,videoUrl, oldUrl);
                CService.removeMonitorsFor(service,videoUrl);
                return;
            }

            String savePath;
            // Marks the download as running unless a flag is already present. A false flag, set
            // while an APK is being handed to the installer, is kept, and the check below then
            // stops this run.
            if (!CService.getInstallingFlags(service).containsKey(oldUrl)) {
                CService.getInstallingFlags(service).put(oldUrl, true);
            }
            String apk_path = FileStore.getFilePath(context, url_md5);
            boolean path_valid = ClickReporter.isValid(apk_path);
            if (path_valid) {
                if (CService.getInstallingFlags(service).containsKey(oldUrl) && CService.getInstallingFlags(service).get(oldUrl) == false) {
                    ToastUtil.show(service, "正在下载中", Toast.LENGTH_SHORT);
                    throw new RuntimeException("apk install ing!!");
                }
                File file = new File(apk_path);

                // Handles a file already in place from an earlier run. Both branches that reuse it
                // end by throwing, so no new download starts.
                if (file.exists() && file.isFile()) {
                    String file_pkgname = ClickReporter.getApkPackage(context, apk_path);
                    boolean pkgname_valid = ClickReporter.isValid(file_pkgname);
                    if (pkgname_valid) {
                        LogUtil.i("install 2:  " + file_pkgname);
                        boolean verify_state = ClickReporter.verifyApk(context, apk_path);
                        if (verify_state) {
                            final File apkFile = new File(apk_path);
                            // The flag is set to false, and the package name is linked to this
                            // video URL, before the installer starts. This lets the package
                            // broadcast match the install and delete the APK.
                            CService.getInstallingFlags(service).put(oldUrl, false);
                            CService.getDownloadedFiles(service).put(file_pkgname, apkFile);
                            synchronized (CService.class) {
                                CService.getInstallPkgNames().put(file_pkgname, videoUrl);
                            }
                            // 安装应用程序
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (apkFile.exists()) {
                                            service.notifyInstallStart(videoUrl);
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            intent.putExtra("installType", "visible");
                                            // The FileProvider authority is the app's package name
                                            // plus ".c_fileprovider", and it must match a provider
                                            // the host app declares for getUriForFile to succeed.
                                            String pkgName = context.getPackageName() + ".c_fileprovider";
                                            boolean valid = ClickReporter.isValid(pkgName);
                                            if (valid) {
                                                Uri apkUri = FileProvider.getUriForFile(context,pkgName, apkFile);
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                intent.setDataAndType(apkUri,"application/vnd.android.package-archive");
                                                context.startActivity(intent);
                                            } else {
                                                LogUtil.e("You must invoke CAdView.setFileProviderAuthority(String authority) before request ad");
                                                CService.removeTaskRecordsFor(service,videoUrl, oldUrl);
                                                CService.removeMonitorsFor(service,videoUrl);
                                                CService.getInstallingFlags(service).remove(oldUrl);
                                                throw new RuntimeException("You must invoke CAdView.setFileProviderAuthority(String authority) before request ad");
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtil.e(e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Runs right after posting, so the flag may already be gone before the
                            // installer Runnable executes.
                            CService.getInstallingFlags(service).remove(oldUrl);
                        } else {
                            // An APK that fails verification is not installed. Instead the app
                            // with its package name is launched, and a package with no launch
                            // intent ends up in the catch.
                            try {
                                Intent intent = new Intent();
                                PackageManager packageManager = context.getPackageManager();
                                intent = packageManager.getLaunchIntentForPackage(file_pkgname);
                                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                LogUtil.e(e);
                            }
                        }
                        // The thrown exception carries break_point 0 into the catch block, which
                        // resets the stored total length and offset for this hash.
                        CService.removeTaskRecordsFor(service,videoUrl, oldUrl);
                        throw new RuntimeException("apk file has downloaded!!");
                    } else {
                        // A file whose package cannot be read is deleted, and its stored length is
                        // zeroed so the download below starts again from the beginning.
                        DownloadStore.setTotalLength(context, url_md5, 0);
                        boolean result = file.delete();
                        LogUtil.i("delete error apk file:  " + result + " and file path:  " + file.getAbsolutePath() + "  error pkgname: " + file_pkgname);
                    }
                } else if (!file.exists()) {
                    String pkgName = FileStore.getPackageName(context, url_md5);
                    // The stored version code must parse as an integer. A non-numeric value throws
                    // and lands in the catch block.
                    int version_code = Integer.valueOf(FileStore.getVersionCode(context, url_md5));
                    boolean state = ClickReporter.isApkReady(context, pkgName);
                    if (state && ClickReporter.getVersionCode(context, pkgName) == version_code) {
                        try {
                            Intent intent = new Intent();
                            PackageManager packageManager = context.getPackageManager();
                            intent = packageManager.getLaunchIntentForPackage(pkgName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.e(e);
                        }
                        CService.removeTaskRecordsFor(service,videoUrl, oldUrl);
                        CService.removeMonitorsFor(service,videoUrl);
                        throw new RuntimeException("apk file has installed!!");//apk already installed!!!
                    }
                }
            }

            ToastUtil.show(service, "开始下载应用", Toast.LENGTH_SHORT);
            String redirectUrl = videoUrl;
            // Follows redirects until resolveRedirect returns null or the same String object it
            // was given. The last location is then the download URL.
            while (true) {
                String location = DownloadStore.resolveRedirect(redirectUrl);
                if (location == redirectUrl || location == null) {
                    break;
                }
                redirectUrl = location;
            }

            URL url = new URL(redirectUrl);
            ClickReporter.warmUp();

            // 打开连接
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            String useragent = ClickReporter.getUserAgent(context);
            conn.setRequestProperty("User-Agent", useragent);
            String temp_path = DownloadStore.getTempPath(context, url_md5);
            File temp = new File(temp_path);

            // A stored length of 0 means a fresh download. Its length comes from the first
            // connection's Content-Length, and any value of 0 or less aborts.
            total_len = DownloadStore.getTotalLength(context, url_md5);
            if (total_len == 0) {

                total_len = conn.getContentLength();

                LogUtil.i("location:  " + redirectUrl + "  file_total_len:  " + total_len);
                if (total_len <= 0) {
                    CService.removeTaskRecordsFor(service,videoUrl, oldUrl);
                    CService.removeMonitorsFor(service,videoUrl);
                    ToastUtil.show(service, "下载失败", Toast.LENGTH_SHORT);
                    throw new RuntimeException("can not receive file length,because network break....");
                }

                DownloadStore.setTotalLength(context, url_md5, total_len);
                DownloadStore.setOffset(context, url_md5, 0);

                LogUtil.i("save video file len success!! file length== " + total_len);

                // The isApk flag from onStartCommand chooses the kind of save path, sized from
                // total_len. An invalid path means storage is missing or full.
                if (CService.getIsApkMap(service).containsKey(videoUrl) && CService.getIsApkMap(service).get(videoUrl) == true) {
                    savePath = FileStore.createSavePath(context, total_len, true);
                } else {
                    savePath = FileStore.createSavePath(context, total_len, false);
                }

                if (ClickReporter.isValid(savePath)) {
                    if (CService.getIsApkMap(service).containsKey(videoUrl) && CService.getIsApkMap(service).get(videoUrl) == true) {
                        DownloadStore.setPaths(context, url_md5, savePath, "");
                    } else {
                        DownloadStore.setPaths(context, url_md5, savePath, "");
                    }
                } else {
                    ToastUtil.show(service, "存储空间不足或存储空间不可用", Toast.LENGTH_SHORT);
                    CService.removeTaskRecordsFor(service,videoUrl, oldUrl);
                    CService.removeMonitorsFor(service,videoUrl);
                    throw new RuntimeException("can not save apk file....");
                }

                // The temp path is read again after setPaths has stored the new location, and the
                // temp file is recreated empty.
                temp_path = DownloadStore.getTempPath(context, url_md5);
                temp = new File(temp_path);
                if (temp.exists()) {
                    temp.delete();
                }
                temp.createNewFile();
            } else if (!temp.exists()) {
                File parent = temp.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                temp.createNewFile();
                DownloadStore.setOffset(context, url_md5, 0);
            }
            break_point = DownloadStore.getOffset(context, url_md5);
            // 记录本次开始的断点,用于判断是否有下载进展
            last_break_point = break_point;
            LogUtil.i("start break_point===  " + break_point);

            // The probe connection is closed and a new one carries the Range header.
            conn.disconnect();
            // 建立一个URL连接
            URL url_after = new URL(redirectUrl);
            ClickReporter.warmUp();
            conn = (HttpURLConnection) url_after.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            // 设置请求头,从断点处开始下载
            conn.setRequestProperty("Range", "bytes=" + break_point + "-" + (total_len - 1));
            // 开启连接
            is = conn.getInputStream();
            // A server that ignores Range and answers with something other than 206 sends the
            // whole file, so writing restarts at byte 0.
            if (break_point > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // 服务器未按断点返回,从头开始写入
                break_point = 0;
            }
            // "rwd" mode writes content synchronously to storage. A fresh start pre-sizes the file
            // to total_len before seeking.
            raf = new RandomAccessFile(temp, "rwd");

            if (break_point == 0) {
                // 为写入数据设置文件大小
                raf.setLength(total_len);
            }
            raf.seek(break_point);
            byte[] by = new byte[1024];

            int length = -1;
            // Publishes the starting offset before the start trackers fire. It then updates the
            // offset after every 1024-byte buffer.
            CService.getDownloadOffsets(service).put(videoUrl, break_point);

            service.notifyDownloadStart(videoUrl);

            while ((length = is.read(by)) != -1) {
                // 边下载边保存到本地
                raf.write(by, 0, length);
                break_point = break_point + length;

                CService.getDownloadOffsets(service).put(videoUrl, break_point);

            }
            LogUtil.i("下载完成进度 (" + break_point + "-" + total_len);
            // A stream that ends early is turned into an IOException, so the catch block saves the
            // offset reached for the next run.
            if (break_point < total_len) {
                throw new IOException("stream ended before download completed");
            }

            // A complete download fires the download trackers and clears the request records.
            // Tracker maps stay, since the install trackers still need them.
            if (break_point == total_len) {
                service.notifyDownloaded(videoUrl);
                if (CService.getFileNames(service).containsKey(videoUrl)) {
                    CService.getFileNames(service).remove(videoUrl);
                }
                if (CService.getDownloadOffsets(service).containsKey(videoUrl)) {
                    CService.getDownloadOffsets(service).remove(videoUrl);
                }
                if (CService.getVideoUrls(service).containsKey(oldUrl)) {
                    CService.getVideoUrls(service).remove(oldUrl);
                }
                if (CService.getPkgNames(service).containsKey(oldUrl)) {
                    CService.getPkgNames(service).remove(oldUrl);
                }
                if (TaskRegistry.activeUrls.contains(oldUrl)) {
                    TaskRegistry.activeUrls.remove(oldUrl);
                }
                if (CService.getIsApkMap(service).containsKey(videoUrl) && CService.getIsApkMap(service).get(videoUrl) == true) {
                    CService.getIsApkMap(service).remove(videoUrl);
                    // The temp file itself is treated as the finished APK and read for its package
                    // name. An unreadable package deletes the file and zeroes the stored length.
                    String storePath = DownloadStore.getTempPath(context, url_md5);
                    final File apkFile = new File(storePath);
                    final String file_pkgname = ClickReporter.getApkPackage(context, storePath);
                    boolean pkgname_valid = ClickReporter.isValid(file_pkgname);
                    if (!pkgname_valid) {
                        DownloadStore.setTotalLength(context, url_md5, 0);
                        boolean result = apkFile.delete();
                        LogUtil.i("delete error apk file:  " + result + " and file path:  " + apkFile.getAbsolutePath());
                        throw new RuntimeException("error apk file!!!");
                    } else {
                        LogUtil.i("install 1:  " + file_pkgname);
                        int version_name = ClickReporter.getVersionNumber(context, storePath);
                        // Stores the path, package and version so that a later run can find the
                        // APK or detect that it is already installed.
                        FileStore.recordInstall(context, url_md5, storePath, file_pkgname, String.valueOf(version_name));

                        CAdView.MTHREADPOOL.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the pool. It links the package to this video URL for
                                // onPackageInstalled, fires the install-start trackers, and passes
                                // the file to ClickReporter.notifyInstallReady.
                                CService.getInstallingFlags(service).put(oldUrl, false);
                                CService.getDownloadedFiles(service).put(file_pkgname, apkFile);
                                synchronized (CService.class) {
                                    CService.getInstallPkgNames().put(file_pkgname, videoUrl);
                                }

                                if (CService.getInstallMonitors(service).containsKey(videoUrl)) {
                                    JSONArray urls = CService.getInstallMonitors(service).get(videoUrl);
                                }
                                service.notifyInstallStart(videoUrl);
                                String pkg_name = CService.getPkgNames(service).get(oldUrl);
                                ClickReporter.notifyInstallReady(service, apkFile);
                                CService.getInstallingFlags(service).remove(oldUrl);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.w(e);
            LogUtil.i("save break_point===  " + break_point);
            // Failing before any byte was written clears the stored length, so the next run
            // measures it again.
            if (break_point == 0) {
                DownloadStore.setTotalLength(context, url_md5, 0);
            }

            // The offset is kept when this run started at 0 or made progress. For example, a run
            // from 5000 that failed at 8000 saves 8000. A run resumed at 5000 that failed still at
            // 5000 discards everything and drops the download with a toast.
            if (last_break_point == 0 || last_break_point != break_point) {
                DownloadStore.setOffset(context, url_md5, break_point);
            } else {
                DownloadStore.setTotalLength(context, url_md5, 0);
                DownloadStore.setOffset(context, url_md5, 0);
                CService.removeTaskRecordsFor(service,videoUrl, oldUrl);
                CService.removeMonitorsFor(service,videoUrl);
                ToastUtil.show(service, "无法下载", Toast.LENGTH_SHORT);
            }

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            // Runs on every exit path, after the stream, file and connection are closed, and
            // resets the status stored for old_url to 0.
            DownloadStore.setStatus(context, oldUrl, 0);
        }
    }

}
