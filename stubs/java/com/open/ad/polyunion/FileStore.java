// Stand-in for the polyunion ad-mediation SDK part: where downloaded app files are kept, and what was installed from them.
package com.open.ad.polyunion;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileStore {
    private static final Map<String, String[]> INSTALLS = new ConcurrentHashMap<>();

    public static String createSavePath(Context context, long length, boolean apk) {
        File dir = new File(context.getCacheDir(), "cloooud");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + (apk ? ".apk" : ".tmp")).getPath();
    }

    public static void recordInstall(Context context, String key, String path, String packageName, String versionCode) {
        INSTALLS.put(key, new String[]{path, packageName, versionCode});
    }

    public static String getFilePath(Context context, String key) {
        String[] r = INSTALLS.get(key);
        return r == null ? null : r[0];
    }

    public static String getPackageName(Context context, String key) {
        String[] r = INSTALLS.get(key);
        return r == null ? null : r[1];
    }

    public static String getVersionCode(Context context, String key) {
        String[] r = INSTALLS.get(key);
        return r == null ? "0" : r[2];
    }
}
