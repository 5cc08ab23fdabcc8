// Stand-in for the polyunion ad-mediation SDK part: progress records of app downloads, by URL hash.
package com.open.ad.polyunion;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadStore {
    private static final class Record {
        long totalLength;
        long offset;
        String tempPath;
        String savePath;
        int status;
    }

    private static final Map<String, Record> RECORDS = new ConcurrentHashMap<>();

    private static Record get(String key) {
        Record r = RECORDS.get(key);
        if (r == null) {
            r = new Record();
            RECORDS.put(key, r);
        }
        return r;
    }

    public static long getTotalLength(Context context, String key) {
        return get(key).totalLength;
    }

    public static void setTotalLength(Context context, String key, long length) {
        get(key).totalLength = length;
    }

    public static long getOffset(Context context, String key) {
        return get(key).offset;
    }

    public static void setOffset(Context context, String key, long offset) {
        get(key).offset = offset;
    }

    public static String getTempPath(Context context, String key) {
        return get(key).tempPath;
    }

    public static void setPaths(Context context, String key, String tempPath, String savePath) {
        Record r = get(key);
        r.tempPath = tempPath;
        r.savePath = savePath;
    }

    public static void setStatus(Context context, String key, int status) {
        get(key).status = status;
    }

    /** The URL a redirect points to; redirects are followed by the connection here. */
    public static String resolveRedirect(String url) {
        return url;
    }
}
