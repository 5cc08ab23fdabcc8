/*
 * Runs one signed HTTP request off the UI thread and turns the outcome into listener callbacks on
 * the UI thread. Subclasses supply the URL, the method and the body. doInBackground builds the
 * signed URL, sends the request and returns either the response text or the exception it caught.
 * onPostExecute tells the two apart by type: it counts connection failures, reports timeouts and
 * other exceptions, and for text checks the JSON status to choose between parseJson and
 * responseFailed. Query parameters must be added to getUrlParameters before executeMyExecutor,
 * because the URL is built on the worker thread.
 */
package com.renlavex.readernovel.asynctask;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;
import com.renlavex.txtreader.util.PreferencesUtil;
import com.renlavex.txtreader.wxpay.MD5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpRequestBaseTask<T> extends AsyncTask<Object, Object, Object> {
    /**
     * Connection and read timeouts in milliseconds; the constructor copies them into the client
     * once, so changing these fields later has no effect.
     */
    protected int mTimeoutConnection;
    protected int mTimeoutSocket;
    private BasicHttpParams mHttpParameters;
    private HttpClient mHttpClient;

    /**
     * Query parameters for this request, prefilled by the constructor and extended by subclasses;
     * entries with null values are left out of the URL.
     */
    private HashMap<String, String> mUrlParameters;

    /**
     * Shared by all tasks, so network errors are counted at most once per 60-second window across
     * the whole app.
     */
    private static long lastNetErrorTime;

    /**
     * When true, failures go only to the listener and no toast is shown.
     */
    protected boolean isBackgroundRequest;

    /**
     * Encoded input passed to BusinessUtil.encodeKey when getRequestUrl derives the signature key.
     */
    private String mSource = "WZ1hnbld3ZulGdlVXe==AdzVmYzl";
    protected OnHttpRequestListener<T> mListener;

    /**
     * When set before onPostExecute runs, all callbacks, toasts and error-count updates are
     * skipped.
     */
    protected boolean abortRequest;

    protected Object[] params;

    public HttpRequestBaseTask() {
        mTimeoutConnection = 10000;
        mTimeoutSocket = 60000;
        mHttpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(mHttpParameters, mTimeoutConnection);
        HttpConnectionParams.setSoTimeout(mHttpParameters, mTimeoutSocket);
        mHttpClient = new DefaultHttpClient(mHttpParameters);

        mUrlParameters = new HashMap<>();
        mUrlParameters.put("app", "txtreader");
        mUrlParameters.put("version", GlobalManager.getInstance().getVersionCode() + "");
        mUrlParameters.put("channel", GlobalManager.getInstance().getChannelId());
        // The timestamp is taken when the task is built, not when it is sent, and it is part of
        // the signature.
        mUrlParameters.put("ts", System.currentTimeMillis() + "");
        mUrlParameters.put("deviceId", MethodsUtil.getDeviceID());
        mUrlParameters.put("system", "android");
        mUrlParameters.put("osVersion", Build.VERSION.RELEASE);
        mUrlParameters.put("brand", Build.BRAND);
        mUrlParameters.put("model", Build.MODEL);
        mUrlParameters.put("product", Build.PRODUCT);
    }

    /**
     * The Object argument of the failure callbacks is always the task itself. Each subclass
     * chooses which responseSuccess overload it calls, so listeners must implement both.
     */
    public interface OnHttpRequestListener<T> {
        public void responseSuccess(T data);

        public void responseSuccess(T data, HttpRequestBaseTask<T> httpRequestTask);

        public void responseFailed(ModelHttpFailed failed, Object object);

        public void responseException(Exception exception, Object object);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The request still ran, but its result is dropped entirely.
        if (abortRequest) {
            return;
        }
        if (result instanceof HttpHostConnectException) {
            NetworkManager.NetworkState netCheck = NetworkManager.getNetworkState(MyApp.mInstance);
            long tick = System.currentTimeMillis() - lastNetErrorTime;
            // Counts only when a network is present and the last count was more than 60 s ago;
            // tick < 0 covers a clock set backwards. For example, two host failures 10 s apart add
            // 1, not 2.
            if (netCheck != NetworkManager.NetworkState.NULL && (tick < 0 || tick > 60000)) {
                lastNetErrorTime = System.currentTimeMillis();
                int netWorkErrorCount = PreferencesUtil.getInstance(
                        MyApp.mInstance).getInt("netErrorCount");
                PreferencesUtil.getInstance(MyApp.mInstance).putInt(
                        "netErrorCount", ++netWorkErrorCount);
            }
        } else if (result instanceof UnknownHostException) {
            NetworkManager.NetworkState netCheck = NetworkManager.getNetworkState(MyApp.mInstance);
            long tick = System.currentTimeMillis() - lastNetErrorTime;
            if (netCheck != NetworkManager.NetworkState.NULL && (tick < 0 || tick > 60000)) {
                lastNetErrorTime = System.currentTimeMillis();
                int netWorkErrorCount = PreferencesUtil.getInstance(
                        MyApp.mInstance).getInt("netErrorCount");
                PreferencesUtil.getInstance(MyApp.mInstance).putInt(
                        "netErrorCount", ++netWorkErrorCount);
            }
        }
        // This chain is separate from the counting above, so a host-connect or unknown-host
        // exception is also reported here through responseException.
        if ((result instanceof SocketTimeoutException)
                || (result instanceof ConnectTimeoutException)) {
            if (mListener != null) {
                ModelHttpFailed failed = new ModelHttpFailed();
                failed.setValue("\n网络超时,请稍后再试或者换个网络再试!\n");
                mListener.responseFailed(failed, this);
                if (!isBackgroundRequest)
                    MethodsUtil.showToast(failed.getValue());
            }
        } else if (result instanceof Exception) {
            if (mListener != null) {
                Exception exception = (Exception) result;
                mListener.responseException(exception, this);
                if (!isBackgroundRequest) {
                    MethodsUtil.showToast(exception.getMessage() + "");
                }
            }
        } else {
            // Any text response, even a synthetic or failed one, resets the consecutive
            // network-error count.
            PreferencesUtil.getInstance(MyApp.mInstance).putInt("netErrorCount", 0);
            try {
                JSONObject json = new JSONObject((String) result);
                String status = json.getString("status");
                // A status other than SUCCESS or FAILED produces no callback at all.
                if (status.equals("SUCCESS")) {
                    parseJson(json);
                } else if (status.equals("FAILED")) {
                    Gson gson = new Gson();
                    ModelHttpFailed failed = null;
                    try {
                        // First tries to read "value" as a structured ModelHttpFailed; if that
                        // yields null or throws, the raw "value" string or, failing that, the
                        // whole response text becomes the message.
                        failed = gson.fromJson(json.getString("value"),
                                ModelHttpFailed.class);
                        if (failed == null) {
                            throw new JSONException("empty value");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        failed = new ModelHttpFailed();

                        try {
                            failed.setValue(json.getString("value"));
                        } catch (Exception e2) {
                            failed.setValue((String) result);
                        }
                    }

                    if (mListener != null) {
                        mListener.responseFailed(failed, this);
                    }
                    if (!isBackgroundRequest) {
                        if (failed.getValue() != null) {
                            MethodsUtil.showToast(failed.getValue());
                        }
                    }

                }
            } catch (Exception e) {
                // Covers text that is not JSON, a missing status field and exceptions thrown by a
                // subclass's parseJson.
                e.printStackTrace();
                if (mListener != null) {
                    mListener.responseException(e, this);
                    if (!isBackgroundRequest) {
                        MethodsUtil.showToast(e.getMessage() + "");
                    }
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        this.params = params;
        Object result = doRequest();
        // Shuts the client down after the single request, so a task instance cannot send again.
        mHttpClient.getConnectionManager().shutdown();
        return result;

    }

    /**
     * Returns either the response String or the caught Exception, never throws; onPostExecute
     * relies on this split.
     */
    private Object doRequest() {
        String url = getRequestUrl();
        try {
            LogUtil.writeLog("http ", "start reuqest url=" + url);
            String result = getHttpData(url);
            LogUtil.writeLog("http ", "url=" + url + "\n" + "ret=" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.writeLog("http ", "url=" + url + "\n" + "ret=" + e.getMessage());
            if (e instanceof SocketException) {
                // A second attempt happens only if a subclass enables retryRequest and the
                // SocketException message equals "connection reset" ignoring case; at most one
                // retry is made.
                if (retryRequest()) {
                    if (e.getMessage() != null && e.getMessage().toLowerCase().equals("connection reset")) {
                        try {
                            LogUtil.writeLog("http ", "retry start reuqest url=" + url);
                            String result = getHttpData(url);
                            LogUtil.writeLog("http ", "url=" + url + "\n" + "ret=" + result);
                            return result;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            LogUtil.writeLog("http ", "url=" + url + "\n" + "ret=" + e1.getMessage());
                            return e1;
                        }

                    }
                }

            }
            return e;
        }
    }

    protected abstract String getUrl();

    protected String getHttpData(String url) throws ClientProtocolException,
            IOException {
        // With no network no request is sent; the synthetic FAILED response goes through the
        // normal FAILED path in onPostExecute.
        if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.NULL) {
            return "{\"status\":\"FAILED\",\"value\":\"网络错误\"}";
        }
        if (isPost()) {
            return executePost(url);
        }
        return executeGet(url);
    }

    protected abstract void parseJson(JSONObject json) throws JSONException;

    protected boolean isPost() {
        return false;
    }

    protected StringBuilder appendBaseParam() {
        StringBuilder paramSb = new StringBuilder();
        return paramSb;
    }

    public abstract String getStringEntryPostData();

    /**
     * Uses the shared thread pool so several requests run in parallel instead of queuing one after
     * another on the serial default executor.
     */
    public void executeMyExecutor(Object... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public boolean isBackgroundRequest() {
        return isBackgroundRequest;
    }

    public void setBackgroundRequest(boolean isBackgroundRequest) {
        this.isBackgroundRequest = isBackgroundRequest;
    }

    public OnHttpRequestListener<T> getListener() {
        return mListener;
    }

    public void setListener(OnHttpRequestListener<T> mListener) {
        this.mListener = mListener;
    }

    private String executeGet(String url) throws ClientProtocolException,
            IOException {
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("Accept-Encoding", "gzip");
        httpGet.addHeader("Content-Encoding", "gzip");
        HttpResponse response = mHttpClient.execute(httpGet);
        InputStream inputStream = response.getEntity().getContent();
        // The body is unzipped only when the response's Content-Encoding contains "gzip"; in both
        // cases it is decoded as UTF-8.
        if (response.getEntity().getContentEncoding() != null
                && response.getEntity().getContentEncoding().getValue()
                .contains("gzip")) {
            GZIPInputStream gzip = new GZIPInputStream(inputStream);
            return encodeConvert(gzip, "UTF-8");
        } else {
            return encodeConvert(inputStream, "UTF-8");
        }
    }

    private String executePost(String url) throws ClientProtocolException,
            IOException {
        HttpPost httpPost = new HttpPost(url);
        httpPost.addHeader("Accept-Encoding", "gzip");
        httpPost.addHeader("Content-Encoding", "gzip");
        // A subclass returning null from getContentType sends no Content-Type header.
        if (getContentType() != null) {
            httpPost.addHeader("Content-Type", getContentType());
        }
        String data = getStringEntryPostData();
        // A null body sends the POST without an entity.
        if (data != null) {
            StringEntity entity = new StringEntity(data, "UTF-8");
            httpPost.setEntity(entity);
        }
        HttpResponse response = mHttpClient.execute(httpPost);
        InputStream inputStream = response.getEntity().getContent();
        if (response.getEntity().getContentEncoding() != null
                && response.getEntity().getContentEncoding().getValue()
                .contains("gzip")) {
            GZIPInputStream gzip = new GZIPInputStream(inputStream);
            return encodeConvert(gzip, "UTF-8");
        } else {
            return encodeConvert(inputStream, "UTF-8");
        }
    }

    private String encodeConvert(InputStream inputStream, String oldEncoding)
            throws IOException {
        String ret = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = 0;
        byte[] buf = new byte[1024];
        try {
            // Reads in 1 KB chunks until read returns 0 or -1, and the input stream is closed even
            // if a read fails.
            while ((len = inputStream.read(buf, 0, buf.length)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            inputStream.close();
        }
        byte[] arrays = out.toByteArray();
        ret = new String(arrays, oldEncoding);
        return ret;
    }

    private String getRequestUrl() {
        String url = getUrl();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : mUrlParameters.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            BasicNameValuePair param = new BasicNameValuePair(entry.getKey(),
                    entry.getValue());
            params.add(param);
        }
        String query = URLEncodedUtils.format(params, "UTF-8");
        // Appends the query with "&" when getUrl already has a query string, e.g. "a.php?x=1"
        // becomes "a.php?x=1&app=...".
        if (url.indexOf("?") < 0) {
            url = url + "?" + query;
        } else {
            url = url + "&" + query;
        }
        // Signature: MD5 over the decoded key plus selected parameters, characters 5 to 15
        String str = BusinessUtil.encodeKey(mSource, 10);
        try {
            byte[] decodedBytes = Base64.decode(str, 0);
            str = new String(decodedBytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order version, app, channel, ts, deviceId is fixed; changing it or the names changes
        // every signature.
        str = str + "version" + mUrlParameters.get("version");
        str += "app" + mUrlParameters.get("app");
        str += "channel" + mUrlParameters.get("channel");
        str += "ts" + mUrlParameters.get("ts");
        str += "deviceId" + mUrlParameters.get("deviceId");
        String sign = MD5.getMessageDigest(str.getBytes());
        sign = sign.toLowerCase();
        sign = sign.substring(5, 15);
        url += "&sign=" + sign;
        return url;
    }

    /**
     * Returns the live map, so callers add parameters in place before the task starts.
     */
    public HashMap<String, String> getUrlParameters() {
        return mUrlParameters;
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    /**
     * Subclasses return true to allow the single retry in doRequest.
     */
    protected boolean retryRequest() {
        return false;
    }

    public boolean isAbortRequest() {
        return abortRequest;
    }

    public void setAbortRequest(boolean abortRequest) {
        this.abortRequest = abortRequest;
    }
}
