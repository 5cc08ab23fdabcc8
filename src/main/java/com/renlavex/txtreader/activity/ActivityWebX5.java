/*
 * Shows a page described by a serialized ModelWeb from the intent, with an optional no-cache mode.
 * initOver decides the source. URLs ending in .mp4 or .m3u8 are handed to another app through
 * ACTION_VIEW, and the privacy policy title loads a bundled asset only when offline. The service
 * agreement title always loads its asset, and anything else loads the URL. While browsing, links
 * ending in .apk are intercepted and offered for download through DownloadApkManager after a
 * confirmation that warns when the network is not Wi-Fi.
 */
package com.renlavex.txtreader.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.downloadapp.DownloadApkManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.model.ModelApp;
import com.renlavex.txtreader.model.ModelWeb;
import com.renlavex.txtreader.util.FileUtil;

public class ActivityWebX5 extends ActivityFrame {

    /**
     * Read from the NO_CACHE extra, default false; when true the WebView is told not to use its
     * cache.
     */
    private boolean noCache;

    private WebView webView;

    private ModelWeb mWeb;

    public static final String NO_CACHE = "nocache";
    public static final String WEB = "web";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_webview_x5);
    }

    @Override
    protected void initValues() {

        noCache = getIntent().getBooleanExtra(NO_CACHE, false);

        // mWeb is used without null checks in setValuesForViews and initOver, so the WEB extra has
        // to be present.
        mWeb = (ModelWeb) getIntent().getSerializableExtra(WEB);

    }

    @Override
    protected void initViews() {

        webView = (WebView) findViewById(R.id.webView);

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {

        btnBack.setVisibility(View.VISIBLE);

        tvTitle.setText(mWeb.getTitle());

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("退 出");
    }

    @Override
    protected void setListeners() {

        // Back goes through onBackPressed so it steps through history, while the right button
        // finishes at once.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initOver() {

        // Only the URL suffix is checked, case-sensitively; on this path the WebView is never
        // configured or loaded, and a failure to start a viewer is caught and printed.
        if (mWeb.getUrl() != null &&
                (mWeb.getUrl().endsWith(".mp4") || mWeb.getUrl().endsWith(".m3u8"))) {

            try {
                Intent webIntent = new Intent();
                webIntent.setAction(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(mWeb.getUrl()));

                startActivity(webIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        // webview的一些设置
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Applied before any load below, so the asset pages and the URL load all use this cache
        // mode.
        if (noCache) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true keeps the WebView from loading the .apk itself; the dialog text
                // differs only by whether the network is Wi-Fi, and the download is named after
                // the page title.
                if (url != null && url.endsWith(".apk")) {

                    String content;
                    if (NetworkManager.getNetworkState(mActivityFrame) != NetworkManager.NetworkState.WIFI) {
                        content = "当前非WIFI网络,你确认要下载吗?";
                    } else {
                        content = "你确定要下载吗?";
                    }

                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", content, "下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ModelApp modelApp = new ModelApp();
                            modelApp.setDownloadUrl(url);
                            modelApp.setName(mWeb.getTitle());

                            try {
                                DownloadApkManager.getInstance().startDownloadApk(modelApp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, "取消", null, true);

                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        // The privacy page falls back to the bundled yinsi.html only when there is no network;
        // online it loads mWeb's URL like any other page.
        if (mWeb.getTitle() != null && mWeb.getTitle().equals("隐私政策")
                && !NetworkManager.checkNetworkAvailable(mActivityFrame)) {

            String html = FileUtil.readAssestFile(mActivityFrame, "yinsi.html");

            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

            return;
        }

        // The service agreement always comes from xieyi.html, whatever the URL.
        if (mWeb.getTitle() != null && mWeb.getTitle().equals("服务协议")) {

            String html = FileUtil.readAssestFile(mActivityFrame, "xieyi.html");

            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

            return;
        }

        webView.loadUrl(mWeb.getUrl());
    }

    @Override
    public void onBackPressed() {

        // Back steps through history first, then finishes without calling super.onBackPressed.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        finish();
    }

}
