/*
 * Shows a titled web page from the ModelWeb passed under the WEB extra, choosing its content by
 * title. "服务协议" renders the bundled xieyi.html with zoom off. "第三方信息共享清单" downloads a page via
 * HttpGetYinSi and shows only its third-party SDK section. Any other title loads mWeb's URL.
 * onCreate runs the same setup order that subclasses of this pattern expect, and the back key and
 * back button step through WebView history before closing.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.asynctask.HttpGetYinSi;
import com.renlavex.txtreader.model.ModelWeb;

import java.io.IOException;
import java.io.InputStream;

/**
 * 隐私
 */
public class ActivityYinSi extends Activity {

    public static final String WEB = "web";

    /**用于返回键过滤触摸事件*/
    protected Button btnBack;
    /**标题*/
    protected TextView tvTitle;
    /** 扩展按钮 */
    protected TextView btnRight;
    /**当前Activity*/
    protected Activity mActivityFrame;

    /**
     * Set from the intent in initValues and read without a null check by setValuesForViews and
     * initOver, so callers must always supply it.
     */
    private ModelWeb mWeb;

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivityFrame = this; //初始化Activity
        setMyContentView();   //设置ContentView

        BusinessUtil.setStatusBarColor(this);

        initValues();        //初始化变量
        initViews();         //初始化控件
        setValuesForViews(); //给View设值

        // setListeners later replaces this listener, so the back button ends up going through
        // onBackPressed.
        if (btnBack != null) {
            //为了过滤View之下的触摸事件
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        setListeners();         //设置监听事件
        setAdapters();         //设置适配器
        initOver();
    }

    protected void setMyContentView() {
        setContentView(R.layout.activity_webview);
    }

    protected void initValues() {
        mWeb = (ModelWeb) getIntent().getSerializableExtra(WEB);
    }

    protected void initViews() {
        btnBack = (Button) findViewById(R.id.btnBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (TextView) findViewById(R.id.btnRight);
        webView = (WebView) findViewById(R.id.webView);
    }

    protected void setValuesForViews() {
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText(mWeb.getTitle());
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("退 出");
    }

    protected void setListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void setAdapters() {}

    protected void initOver() {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches each page from the network, and MIXED_CONTENT_NEVER_ALLOW below
        // blocks plain-http resources on https pages.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link inside the same WebView keeps navigation in this screen, and
                // the history this builds is what onBackPressed walks back through.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, leaving the page unloaded
                // instead of continuing.
                handler.cancel();
            }
        });

        if(mWeb.getTitle() != null && mWeb.getTitle().equals("服务协议")){
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            String html = readAssetFile("xieyi.html");
            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        }else if(mWeb.getTitle() != null && mWeb.getTitle().equals("第三方信息共享清单")){
            HttpGetYinSi.runTask(new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                @Override
                public void responseSuccess(String object, HttpRequestBaseTask<String> task) {
                    // The markers cut out one section. substring keeps the start marker, which is
                    // an HTML comment and renders nothing, and stops just before the end marker.
                    // The numbered heading text is then removed and the rest is wrapped in a
                    // minimal UTF-8 page with a device-width viewport.
                    int start = object.indexOf("<!-- 我们合作的第三方SDK start -->");
                    int end = object.indexOf("<!-- 我们合作的第三方SDK end -->");
                    object = object.substring(start, end);
                    object = object.replace("2、我们合作的第三方SDK收集的个人信息说明", "");
                    object = "<html>\n" +
                            "<head>\n" +
                            "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                            "    <meta content=\"width=device-width,user-scalable=yes\" name=\"viewport\">\n" +
                            "    <title></title>\n" +
                            "</head>\n" +
                            "<body>" + object + "</body>\n" +
                            "</html>";
                    webView.loadDataWithBaseURL("", object, "text/html", "UTF-8", "");
                }

                @Override
                public void responseSuccess(String object) {
                }

                // Failures and exceptions are ignored, so the WebView simply stays blank.
                @Override
                public void responseFailed(ModelHttpFailed failedModel, Object tag) {
                }

                @Override
                public void responseException(Exception ex, Object tag) {
                }
            });

        }else {
            webView.loadUrl(mWeb.getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press first steps back one page in WebView history, and closes the activity
        // only once there is nothing left to go back to.
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            finish();
        }
    }

    private String readAssetFile(String filename){
        String result = "";
        InputStream inputStream = null;
        try {
            inputStream = getResources().getAssets().open(filename);
            // The buffer is sized by available() and filled with one read, then decoded with the
            // platform default charset. On any IOException the stack trace is printed and the
            // empty initial result is returned.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            result = new String(buffer);
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
