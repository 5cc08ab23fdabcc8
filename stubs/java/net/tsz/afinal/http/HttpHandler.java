// Replacement for afinal's running request (net.tsz.afinal): a download thread that stop() ends.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> {
    private static final long RATE = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final File target;
    private final boolean isResume;
    private final AjaxCallBack<T> callBack;
    private volatile boolean stopped;

    public HttpHandler(String url, String target, boolean isResume, AjaxCallBack<T> callBack) {
        this.url = url;
        this.target = new File(target);
        this.isResume = isResume;
        this.callBack = callBack;
    }

    public void start() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread("afinal-download") {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    /** Ends the download; no further callback is made. What is in the file stays there. */
    public void stop() {
        stopped = true;
    }

    @SuppressWarnings("unchecked")
    private void download() {
        HttpURLConnection conn = null;
        try {
            long existing = isResume && target.isFile() ? target.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                String msg = "response status error code:" + status;
                if (status == 416 && isResume) {
                    msg += " \n maybe you have download complete.";
                }
                fail(new IOException(conn.getResponseMessage()), status, msg);
                return;
            }
            // A server that ignores the Range header sends the whole file again.
            boolean append = existing > 0 && status == 206;
            if (!append) {
                existing = 0;
            }
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : existing + length;
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buf = new byte[8192];
                long current = existing;
                long lastReport = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (stopped) {
                        return;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= RATE) {
                        lastReport = now;
                        loading(total, current);
                    }
                }
                loading(total, current);
            } finally {
                out.close();
                in.close();
            }
            if (stopped) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess((T) target);
                }
            });
        } catch (IOException e) {
            fail(e, 0, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current);
            }
        });
    }

    private void fail(final Throwable t, final int errorNo, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }

    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    r.run();
                }
            }
        });
    }
}
