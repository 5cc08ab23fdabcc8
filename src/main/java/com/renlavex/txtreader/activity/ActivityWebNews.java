/*
 * Shows a web page and turns its main text into speech. After each page finish at full progress, a
 * delayed script is injected. The script picks the most text-dense element and passes its HTML,
 * the title and the head to InJavaScriptLocalObj. That bridge object retries while the
 * tag-stripped text is shorter than EXTRACT_MIN_LEN; otherwise it stores the text in mContent and
 * sets loadSuccess. The speak button reads that state: it either queues the current URL when
 * playback is already running, or writes mContent to a private temp file and starts the preview
 * reader on it. mUrl follows navigation, so sharing and queuing use the page currently shown.
 */
package com.renlavex.txtreader.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.LoadUrlContentManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.NovelPreviewMananger;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.manager.StateNotifyManager;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.model.ModelTxtBook;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;

public class ActivityWebNews extends ActivityFrame {

    private Button btnSpeak, btnShare;

    /**
     * Starts as the intent's URL extra and is replaced by every http or https URL the WebView
     * navigates to or starts loading.
     */
    private String mUrl;

    /**
     * Extracted page text; null while a page is loading or while extraction has not committed.
     */
    private String mContent;

    private WebView webView;

    /**
     * Written by the JavaScript bridge callback and read on the UI thread, hence volatile; it
     * becomes true only when getSource commits mContent for the current page.
     */
    private volatile boolean loadSuccess;

    public static final String URL = "url";

    /**
     * 注入JS提取正文.
     *
     * <ol>
     *   <li>先按已知正文特征选择器命中: {@code #js_content} / {@code .rich_media_content} /
     *       {@code article} / {@code main} / {@code .article-content} / {@code [itemprop=articleBody]}
     *       等, 去空白后文字数达到阈值即返回该节点</li>
     *   <li>未命中时在 div/section/article/main 中取文本/标签比最高的节点,
     *       都没有则返回 {@code document.body.innerHTML}; 结果过短由
     *       Java 端 getSource 判断并延迟重试.</li>
     * </ol>
     */
    private static final String EXTRACT_JS =
            "(function(){"
                    + "function nz(e){"
                    + "if(!e)return true;"
                    + "var c=(e.className||'').toString().toLowerCase();"
                    + "var id=(e.id||'').toString().toLowerCase();"
                    + "var t=e.tagName?e.tagName.toLowerCase():'';"
                    + "var k=['nav','header','footer','sidebar','side','aside','comment','ad','ads','menu','related','recommend','breadcrumb','toolbar','share','foot','bottom'];"
                    + "for(var i=0;i<k.length;i++){if(c.indexOf(k[i])>=0||id.indexOf(k[i])>=0)return true;}"
                    + "if(t==='nav'||t==='header'||t==='footer'||t==='aside')return true;"
                    + "return false;}"
                    + "function sc(e){"
                    + "var tx=(e.innerText||e.textContent||'');"
                    + "var tl=tx.replace(/\\s+/g,'').length;"
                    + "if(tl<" + ActivityWebNews.EXTRACT_MIN_LEN + ")return 0;"
                    + "var h=e.innerHTML||'';"
                    + "var tg=(h.match(/<[^>]+>/g)||[]).length;"
                    + "return tl/(tg+1);}"
                    // 第1阶段: 选择器命中已知正文特征节点
                    + "var strong=['[itemprop=articleBody]','article','main','.rich_media_content','#js_content','.article-content','.post-content','.article','#article-content','.content','#content'];"
                    + "for(var i=0;i<strong.length;i++){"
                    + "var s=document.querySelector(strong[i]);"
                    + "if(s&&!nz(s)){"
                    + "var st=(s.innerText||s.textContent||'').replace(/\\s+/g,'').length;"
                    + "if(st>=" + ActivityWebNews.EXTRACT_MIN_LEN + ")return s.innerHTML;}}"
                    // 第2阶段: 启发式 — 在 div/section/article/main 中取最"密"节点 (文本/标签 ratio 最高)
                    + "var ns=document.querySelectorAll('div,section,article,main');"
                    + "var bst=null,bd=0;"
                    + "for(var i=0;i<ns.length;i++){"
                    + "var e=ns[i];if(nz(e))continue;"
                    + "var s=sc(e);"
                    + "if(s>bd){bd=s;bst=e;}}"
                    + "var n=bst||document.body;"
                    + "return n.innerHTML;})()";

    /** 注入及每次重试前的延迟. */
    private static final long EXTRACT_DELAY_MS = 800;
    /** 正文长度阈值(去空白后字符数). 低于此值认为尚未渲染, 触发重试. */
    private static final int EXTRACT_MIN_LEN = 100;
    /** 重试上限. */
    private static final int EXTRACT_RETRY_MAX = 12;

    /**
     * Count of reschedules for the current page, reset to 0 on each qualifying onPageFinished;
     * once it reaches EXTRACT_RETRY_MAX, getSource accepts whatever text it gets. Example: with an
     * 800 ms delay and a limit of 12, the last injection runs about 13 × 800 = 10.4 s after
     * onPageFinished.
     */
    private int mExtractRetry = 0;
    /**
     * WebView that the retry chain re-injects into; set in onPageFinished because the bridge
     * callback receives only strings.
     */
    private WebView mExtractWebView;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_webview_news);
    }

    @Override
    protected void initValues() {

        mUrl = getIntent().getStringExtra(URL);

    }

    @Override
    protected void initViews() {

        btnSpeak = (Button) findViewById(R.id.btnSpeak);

        btnShare = (Button) findViewById(R.id.btnShare);

        webView = (WebView) findViewById(R.id.webView);

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setListeners() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While playback is running, the user chooses between queuing this URL and
                // switching playback to this page; otherwise the page is read at once.
                if (NovelPreviewPlayerEngineManager.PlayState.PLAYING == NovelPreviewPlayerEngineManager.getInstance().getPlayState()) {
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n当前正在朗读中,是否将此网页加入朗读队列?\n", "加入队列", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Builds a record for mUrl stamped with the current time, with type
                            // and wait set to 1. It then stores the record, notifies the
                            // registered wait listener if there is one, and asks
                            // LoadUrlContentManager to load it.
                            ModelReadRecord modelReadRecord = new ModelReadRecord();
                            modelReadRecord.setUrl(mUrl);
                            modelReadRecord.setType(1);
                            modelReadRecord.setTime(System.currentTimeMillis());
                            modelReadRecord.setWait(1);

                            ReadRecordDao.getInstance().insertRecord(modelReadRecord);

                            if (GlobalManager.getInstance().getReadWaitListener() != null) {
                                GlobalManager.getInstance().getReadWaitListener().onChanged();
                            }
                            StateNotifyManager.getInstance().showNotifyDialog("已将复制的网址加入朗读队列");
                            LoadUrlContentManager.getInstance().loadWaitUrl(modelReadRecord);
                        }
                    }, "立即朗读", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            speakThisPage();
                        }
                    }, true);
                    return;
                }

                speakThisPage();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares mUrl as plain text, which is the last http(s) URL the WebView loaded
                // rather than necessarily the one passed in.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, mUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "分享"));
            }
        });

    }

    @Override
    protected void initOver() {

        // setWebView must run before loadUrl so the clients and the bridge are attached before the
        // first page callbacks.
        setWebView();

        webView.loadUrl(mUrl);

    }

    public void setWebView() {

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

        if (BusinessUtil.getSdkInt() >= 17) {
            // The name java_obj must match window.java_obj in injectGetSource; below SDK 17 no
            // bridge is added, so getSource never runs and loadSuccess stays false.
            webView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 记录加载进度
                LogUtil.writeLog("WebExtract", "progress=" + newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself; only http and https links
                // update mUrl.
                if (url.startsWith("http")) {
                    mUrl = url;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (url != null && url.startsWith("http")) {
                    mUrl = url;
                }
                // Cleared on every page start, so speaking is refused until extraction for the new
                // page commits.
                loadSuccess = false;
                mContent = null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                LogUtil.writeLog("WebExtract", "onPageFinished isFinishing=" + isFinishing() + " progress=" + view.getProgress());
                // A closing activity gets no new extraction scheduled.
                if (isFinishing()) {
                    LogUtil.writeLog("WebExtract", "onPageFinished: isFinishing, skip");
                    return;
                }

                // 进度 != 100 说明主资源还未到齐, 跳过本轮收集, 等下一次 onPageFinished
                if (view.getProgress() != 100) {
                    LogUtil.writeLog("WebExtract", "onPageFinished: progress!=100, skip inject");
                    return;
                }

                // Each finish at 100 percent restarts extraction from an uncommitted state with a
                // zero retry count.
                mExtractWebView = view;
                loadSuccess = false;
                mContent = null;
                // 延迟注入, 给异步渲染的正文留出时间;
                //   配合 getSource 内的长度阈值重试逻辑处理更长的加载.
                mExtractRetry = 0;
                LogUtil.writeLog("WebExtract", "schedule inject in " + EXTRACT_DELAY_MS + "ms");
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        injectGetSource(view);
                    }
                }, EXTRACT_DELAY_MS);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error refuses the request instead of proceeding.
                handler.cancel();
            }

        });

    }

    /**
     * 注入 EXTRACT_JS, 把当前页面正文源码通过 JS bridge 异步回传.
     */
    private void injectGetSource(final WebView view) {
        // A null view schedules nothing, so no retry chain starts.
        if (view == null) {
            return;
        }
        try {
            // The script is one expression. It first tries a fixed list of content selectors and
            // returns the first non-excluded match with at least EXTRACT_MIN_LEN non-whitespace
            // characters. Failing that, it takes the div, section, article or main element with
            // the highest score of text length divided by tag count plus one, else body. Elements
            // whose class or id contains words such as nav, footer or ad are skipped. Example: 500
            // characters with 9 tags score 500/10 = 50, while text under 100 characters scores 0
            // and never wins. EXTRACT_MIN_LEN is a compile-time constant, so it is inlined
            // although declared after EXTRACT_JS.
            String js = "javascript:window.java_obj.getSource(document.title,"
                    + EXTRACT_JS
                    + ",document.head.innerHTML);";
            // Loading a javascript: URL runs the code in the current page, so the call arrives at
            // getSource with the title, the extracted HTML and the head HTML.
            view.loadUrl(js);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setValuesForViews() {
    }

    final class InJavaScriptLocalObj {

        @JavascriptInterface
        public void getSource(String title, String html, String head) {
            LogUtil.writeLog("WebExtract", "getSource rawLen=" + (html == null ? -1 : html.length()) + " retry=" + mExtractRetry);
            // Lengths below are measured on the result of BusinessUtil.delHTMLTag, not on the raw
            // HTML logged above.
            html = BusinessUtil.delHTMLTag(html);
            // Short text is rescheduled only while retries remain. For example, 40 characters at
            // retry 3 is rescheduled, but 40 characters at retry 12 is committed as is, so
            // speakThisPage may receive short text.
            boolean tooShort = html.length() < EXTRACT_MIN_LEN && mExtractRetry < EXTRACT_RETRY_MAX;
            LogUtil.writeLog("WebExtract", "getSource decodedLen=" + html.length()
                    + " snippet=[" + html.replaceAll("\\s+", " ").substring(0, Math.min(120, html.length())) + "] "
                    + (tooShort ? "RESCHEDULE" : "COMMIT"));
            // 正文长度不足: 可能尚未渲染 → 重试, 不暴露部分内容给朗读链路
            if (tooShort) {
                mExtractRetry++;
                // Copied into a final local so the delayed task uses the WebView current at
                // scheduling time; if no page has finished yet, no retry is scheduled and nothing
                // is committed.
                final WebView wv = mExtractWebView;
                if (wv != null) {
                    wv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            injectGetSource(wv);
                        }
                    }, EXTRACT_DELAY_MS);
                }
                return;
            }
            // mContent is assigned before the volatile loadSuccess, so a UI-thread reader that
            // sees loadSuccess true also sees the text.
            mContent = html;
            loadSuccess = true;
        }

    }

    /**
     * Checks run in a fixed order: network, committed extraction, then non-empty text; each
     * failure shows a dialog and stops.
     */
    private void speakThisPage() {

        if (!NetworkManager.checkNetworkAvailable(MyApp.mInstance)) {

            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n检测到当前没有网络,无法获取网页内容朗读!\n", "知道了", null, true);
            return;
        }

        if (!loadSuccess) {

            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n网页内容还没加载完成,请稍候再试\n", "知道了", null, true);
            return;
        }

        // Reached when the committed text is empty, for example a page whose text stayed empty
        // through all retries.
        if (mContent == null || mContent.length() == 0) {

            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "解析此网页内容失败,请退出此界面重新进入后再试", "知道了", null, true);
            return;
        }

        preview(mContent);
    }

    private void preview(String content) {

        // Uses one fixed file in the app-private directory for every preview; the text is written
        // as GBK before the reader opens it by path.
        String path = MyApp.mInstance.getDir("readingChapterContent", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "novelPreviewTemp.txt";
        try {
            // A failed write is logged and reading does not start.
            FileUtil.writeToFile(path, content, false, "GBK");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ModelTxtBook modelTxtBook = new ModelTxtBook();
        modelTxtBook.setBookName("文字朗读助手");
        modelTxtBook.setDownloadPath(path);

        // Clears the manual-stop flag, then starts the temporary ModelTxtBook from position 0.
        NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);

        NovelPreviewMananger.getInstance().startReadBook(modelTxtBook, 0, false);

        StateNotifyManager.getInstance().showNotifyDialog(MethodsUtil.getStartSpeakPromptStr());
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        webView.destroy();
    }

}
