/*
 * Reports a book with a GET request carrying the book id, name, an extra text and the device id as
 * query parameters. The server's value string is passed to the listener on success.
 */
package com.renlavex.readernovel.asynctask;

import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReportBook extends HttpRequestBaseTask<String> {
    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/reportBook.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        if (mListener != null) {
            mListener.responseSuccess(json.getString("value"));
        }
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    /**
     * Not marked as a background request, so timeouts and server failures also show a toast. A
     * null bookName or ext is dropped from the query, because getRequestUrl skips null values.
     */
    public static void runTask(int bookId, String bookName, String ext,
                               OnHttpRequestListener<String> mHttpRequest) {
        HttpReportBook task = new HttpReportBook();
        task.getUrlParameters().put("bookId", bookId + "");
        task.getUrlParameters().put("bookName", bookName);
        task.getUrlParameters().put("ext", ext);
        task.getUrlParameters().put("device", MethodsUtil.getDeviceID());
        task.setListener(mHttpRequest);
        task.executeMyExecutor();
    }
}
