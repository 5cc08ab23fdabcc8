// Replacement for the Qiniu upload SDK (com.qiniu.android): form upload (multipart POST of token, key, file).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * put sends one multipart form POST to the fixed UPLOAD_URL host, with no block upload, retry or
 * region host lookup, unlike the Qiniu SDK's UploadManager.
 */
public final class UploadManager {
    /** The upload host; the API server replacement answers it. */
    public static final String UPLOAD_URL = "http://upload.qiniup.com/";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread("qiniu-upload") {
            @Override
            public void run() {
                int status = -1;
                String error = null;
                JSONObject response = null;
                try {
                    String[] answer = upload(new File(filePath), key, token, options);
                    status = Integer.parseInt(answer[0]);
                    if (answer[1] != null && answer[1].length() > 0) {
                        try {
                            response = new JSONObject(answer[1]);
                        } catch (JSONException e) {
                            // not JSON: response stays null
                        }
                    }
                    if (status != 200) {
                        error = response != null && response.has("error") ? response.optString("error")
                                : "status " + status;
                    }
                } catch (IOException e) {
                    error = String.valueOf(e.getMessage());
                }
                final ResponseInfo info = new ResponseInfo(status, error);
                final JSONObject result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, info, result);
                    }
                });
            }
        }.start();
    }

    /** Returns the HTTP status and the answer's body. */
    private String[] upload(File file, String key, String token, UploadOptions options) throws IOException {
        String boundary = "----qiniu" + System.nanoTime();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        field(head, boundary, "token", token);
        if (key != null) {
            field(head, boundary, "key", key);
        }
        if (options != null && options.params != null) {
            for (Map.Entry<String, String> e : options.params.entrySet()) {
                field(head, boundary, e.getKey(), e.getValue());
            }
        }
        String mime = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
        String fileName = key != null ? key.substring(key.lastIndexOf('/') + 1) : file.getName();
        write(head, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + fileName + "\"\r\nContent-Type: " + mime + "\r\n\r\n");
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        long total = file.length();

        HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(head.size() + total + tail.length);
            OutputStream out = conn.getOutputStream();
            out.write(head.toByteArray());
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (options != null && options.cancellationSignal != null
                            && options.cancellationSignal.isCancelled()) {
                        // A cancelled upload ends as an IOException, so the handler gets status -1
                        // and this message, while the Qiniu SDK reports cancellation with its own
                        // status code.
                        throw new IOException("cancelled by user");
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    if (options != null && options.progressHandler != null && total > 0) {
                        options.progressHandler.progress(key, (double) sent / total);
                    }
                }
            } finally {
                in.close();
            }
            out.write(tail);
            out.close();
            int status = conn.getResponseCode();
            InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new String[]{String.valueOf(status), body == null ? null : read(body)};
        } finally {
            conn.disconnect();
        }
    }

    private static void field(ByteArrayOutputStream out, String boundary, String name, String value) throws IOException {
        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + value + "\r\n");
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
