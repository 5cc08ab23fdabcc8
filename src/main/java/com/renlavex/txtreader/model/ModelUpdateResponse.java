/*
 * Builds an update prompt's data directly from a JSON object by copying four string values through
 * optString.
 */
package com.renlavex.txtreader.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 更新提示对话框的内容, 从 update/version/path/update_log/target_size 格式的 json 读取
 */
public class ModelUpdateResponse implements Serializable {
    public String version;
    public String path;
    public String updateLog;
    public String target_size;

    /**
     * Missing keys do not throw, because optString falls back to its default; a null json argument
     * does throw a NullPointerException.
     */
    public ModelUpdateResponse(JSONObject json) {
        version = json.optString("version");
        path = json.optString("path");
        updateLog = json.optString("update_log");
        target_size = json.optString("target_size");
    }
}
