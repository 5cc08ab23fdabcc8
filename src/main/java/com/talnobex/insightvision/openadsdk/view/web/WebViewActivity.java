/*
 * Shows the page named by the "url" extra in a full-screen SplashAdWebView and controls when links
 * may leave for another app. http and https links load inside the view. Any other scheme goes to
 * an external app only while the view's own flag or allowExternalApp is set and
 * UrlChecker.isAllowed accepts it. loadState is set in shouldOverrideUrlLoading and read in
 * onPageStarted, to tell pages reached through a link from pages that started on their own. The
 * grants are cleared on back press, on self-started loads and after an app launch attempt.
 */
package com.talnobex.insightvision.openadsdk.view.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.txtreader.R;
import cj.mobile.wm.UrlChecker;
import cj.mobile.wm.SdkLog;

import com.talnobex.insightvision.openadsdk.SplashAdWebView;

public class WebViewActivity extends Activity {
    public SplashAdWebView webView;
    public String url;
    public TextView titleText;
    public ProgressBar progressBar;
    public ImageView closeView;
    /**
     * 0 before any navigation or after an external launch, 1 after a link was let through, 2 after
     * a page started without one.
     */
    public int loadState;
    /**
     * Grant set in onCreate that lasts until an external launch or a second self-started page.
     */
    public boolean allowExternalApp = false;

    @Override
    public void onBackPressed() {
        // Going back revokes the view's grant, so a page reached by back navigation cannot open
        // apps through it.
        webView.setAllowedToCallExternalApp(false);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 清空缓存
        webView.clearCache(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowFileAccess(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setDatabaseEnabled(false);
        String dir = getApplicationInfo().dataDir + "/localstorage";
        webSettings.setDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // 0: 初始, 1: 用户点击的http链接, 2: 页面自行开始加载
        loadState = 0;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // loadState is 1 only when shouldOverrideUrlLoading let an http link through. A
                // page that starts loading without that path is marked 2 and loses the right to
                // open other apps. A further self-started page after the opening one also loses
                // the right granted to the opening page.
                if (loadState != 1) {
                    if (loadState == 2) {
                        allowExternalApp = false;
                    }
                    loadState = 2;
                    webView.setAllowedToCallExternalApp(false);
                }
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SdkLog.log("WebViewActivity", "shouldOverrideUrlLoading url : " + url);
                // "http" also matches https. Returning true stops the WebView from loading the URL
                // itself.
                if (!url.startsWith("http")) {
                    // 非http链接：仅在允许时交给外部应用打开
                    if (!((SplashAdWebView) view).isAllowedToCallExternalApp() && !allowExternalApp) {
                        return true;
                    }
                    if (!UrlChecker.isAllowed(url)) {
                        return true;
                    }
                    // Reset so the next page start counts as self-started. When no app resolves or
                    // parsing fails, false comes back and the WebView handles the URL itself.
                    boolean result = openExternalApp(url, view);
                    loadState = 0;
                    return result;
                }
                // Marks the coming onPageStarted as following a link that was let through, so the
                // current grants are kept.
                loadState = 1;
                //webview需要自己加载链接
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles that start with "http" are skipped, so the bar keeps its previous text.
                if (null != titleText && !TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    titleText.setText(title);
                }
            }
        });
    }

    private boolean openExternalApp(String url, View webView) {
        try {
            // The component and selector are cleared and BROWSABLE is added, so the target comes
            // only from implicit resolution. resolveActivity is checked first because
            // startActivity throws when nothing matches.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            boolean isOpen = false;
            if (this.getPackageManager().resolveActivity(intent, 0) != null) {
                startActivity(intent);
                isOpen = true;
            }
            // Both grants are revoked after any parsed attempt, even when no app was found. A
            // parse exception leaves them unchanged.
            allowExternalApp = false;
            ((SplashAdWebView) webView).setAllowedToCallExternalApp(false);
            return isOpen;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page gets a grant before any link is clicked.
        allowExternalApp = true;
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window feature is requested above because Android accepts it only before
        // setContentView.
        setContentView(R.layout.fanti_activity_webview);
        webView = (SplashAdWebView) findViewById(R.id.insight_webview);
        url = getIntent().getStringExtra("url");
        progressBar = (ProgressBar) findViewById(R.id.ad_detail_uc_progress);
        titleText = (TextView) findViewById(R.id.ad_webview_custom_title_txt);
        closeView = (ImageView) findViewById(R.id.ad_web_close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Settings and clients are installed before loadUrl, so the first page start already
        // passes through them.
        initWebView();
        loadUrl();
    }

    private void loadUrl() {
        webView.loadUrl(url);
    }
}
