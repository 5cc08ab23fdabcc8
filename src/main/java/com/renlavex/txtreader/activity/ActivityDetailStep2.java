/*
 * Help screen for reading that stops in the background. It shows a fixed explanation and an
 * embedded WebView that runs a Baidu mobile search for "后台运行 " plus this device's model. initViews
 * binds both views and setValuesForViews fills the text. initOver enables JavaScript, keeps all
 * navigation inside the WebView and loads the search. The system back key walks the WebView
 * history before leaving, and onDestroy releases the WebView.
 */
package com.renlavex.txtreader.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renlavex.txtreader.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @describe 操作教程
 */
public class ActivityDetailStep2 extends ActivityFrame {

    private TextView tvContent;
    private WebView webView;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_detail_step_2);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initViews() {
        tvContent = (TextView) findViewById(R.id.tvContent);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void setValuesForViews() {
        btnBack.setBackgroundResource(R.drawable.icon_close_left);
        tvTitle.setText("锁屏或后台朗读自动停止解决办法");
        tvContent.setText("如果本软件在后台自动退出或者自动停止朗读,请百度搜索\"后台运行+你的手机型号\"寻找解决方案" +
                "\n一般都可以在手机的设置里设置保护本应用不被自动清理、退到后台时锁定本软件解决" +
                "(朗读引擎是讯飞语记时,讯飞语记需要一起保护)");
    }

    @Override
    protected void setListeners() {
        // The on-screen button finishes at once, while the system back key goes through
        // onBackPressed and first steps back through pages the WebView has visited.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initOver() {
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            // The url is loaded here and true is returned, so redirects and link taps stay in this
            // WebView and its history.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
                //则返回true,否则返回false,使用WebView加载显示url
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书有错误时取消加载
            }
        });

        // Build.MODEL is appended so the search targets this device. The text has non-ASCII
        // characters and must be URL-encoded before it goes into the query string.
        String keyword = "后台运行 " + Build.MODEL;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; if it did, the raw keyword would be appended.
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webView.loadUrl("https://m.baidu.com/from=1000953f/s?word=" + keyword);

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are freed while the
        // activity is being torn down.
        webView.destroy();
        super.onDestroy();
    }
}
