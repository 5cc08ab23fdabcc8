// Replacement for the Qiniu upload SDK (com.qiniu.android): upload finished, called on the main thread.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
