/*
 * Holds one download task read from a JSON object: its click URL, file path, start time, id,
 * package name, title and three URL lists.
 */
package com.open.ad.polyunion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTaskInfo {
    public String clickUrl;
    public String filePath;
    public long startTime;
    public long downloadId;
    public JSONArray downloadUrls = null;
    public JSONArray imageUrls = null;
    public JSONArray audioUrls = null;
    public String packageName;
    public String title;

    public DownloadTaskInfo(JSONObject taskObject) {
        // A null object leaves every field at its default, so the strings and arrays stay null and
        // the time and id stay zero.
        if (null == taskObject)
            return;
        clickUrl = taskObject.optString("curl", "");
        filePath = taskObject.optString("filepath", "");
        startTime = taskObject.optLong("starttime", 0);
        downloadId = taskObject.optLong("downloadid", 0);
        try {
            // Each URL list is stored as a JSON string and parsed here, and a missing key gives an
            // empty array. If one list fails to parse, the fields after it stay null, such as
            // packageName and title.
            downloadUrls = new JSONArray(taskObject.optString("durl", "[]"));
            imageUrls = new JSONArray(taskObject.optString("iurl", "[]"));
            audioUrls = new JSONArray(taskObject.optString("aurl", "[]"));
            packageName = taskObject.optString("package_name", "");
            title = taskObject.optString("title", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the long id widened to float.
     */
    public float getDownloadId() {
        return downloadId;
    }
}
