/*
 * Shows a web page in the screen's WebView, with btnBack stepping back through page history and a
 * right button that exits. The address comes from the online config key kuring, with a fixed
 * fallback. Links open in the same WebView, and a page with an SSL error stops loading.
 */
package com.renlavex.txtreader.activity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.manager.OnlineConfigManager;

public class ActivityKuRing extends ActivityFrame{

    private WebView webView;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {
        webView = (WebView)findViewById(R.id.webView);
    }

    @Override
    protected void setListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 设置WebViewClient为了加载网页时不会滑到系统自带浏览器上去了
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 在当前的webview中跳转到新的url
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("手机铃声");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("退 出");
    }

    @Override
    protected void initOver() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled before the first loadUrl, so the first page can already run
        // scripts.
        webSettings.setJavaScriptEnabled(true);
        String url = OnlineConfigManager.getConfigParams(mActivityFrame, "kuring");
        // A config value of five characters or fewer is treated as absent and replaced with the
        // fixed address.
        if(url.length()<=5){
            url = "https://iring.diyring.cc/friend/YOUR_FRIEND_ID";
        }
        webView.loadUrl(url);
    }

    /**
     * Both the hardware back key and btnBack go back one page while history exists, and close the
     * screen only from the first page.
     */
    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }
    }
}
