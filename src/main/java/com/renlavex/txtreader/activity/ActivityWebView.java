/*
 * Shows one saved web page in a WebView, pulls its readable text out with injected JavaScript, and
 * lets the user read it aloud, export it as a TXT file or submit it to their favorites. After each
 * page reaches full progress, a delayed script picks the most text-dense block and hands it to the
 * Java bridge getSource. getSource strips tags, retries while the text is too short, then fills
 * mRecord with content, title and tags and sets loadSuccess. The read-aloud and export actions
 * check loadSuccess and the stored content before using them, and onPageStarted clears the flag
 * again for each new page.
 */
package com.renlavex.txtreader.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renlavex.readernovel.asynctask.HttpRequestBaseTask;
import com.renlavex.readernovel.asynctask.ModelHttpFailed;
import com.renlavex.readernovel.control.NoAdWebViewClient;
import com.renlavex.readernovel.db.BookDao;
import com.renlavex.readernovel.model.ModelBook;
import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.readernovel.util.DialogUtil;
import com.renlavex.txtreader.R;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.asynctask.HttpFavoriteUrl;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.jj.FlowReaderAdManager;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.LoadUrlContentManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.NovelPreviewMananger;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.manager.StateNotifyManager;
import com.renlavex.txtreader.model.ModelPermission;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.model.ModelTxtBook;
import com.renlavex.txtreader.util.AdBlocker;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityWebView extends ActivityFrame {

    /**
     * Intent extra key under which the caller passes the ModelReadRecord to show.
     */
    public static final String RECORD = "record";

    /**
     * The page being shown; its content, title, tags and time are filled in by getSource and read
     * by the read-aloud and export paths.
     */
    private ModelReadRecord mRecord;

    private Button btnMore;
    private Button btnExport;
    private WebView webView;
    /**
     * Written from the JavaScript bridge thread and read on the UI thread, so it is volatile;
     * false from each onPageStarted until getSource commits content.
     */
    private volatile boolean loadSuccess;
    /**
     * The favorite request in flight; callbacks compare against it so answers to a cancelled or
     * replaced request are ignored.
     */
    private HttpFavoriteUrl mHttpFavoriteUrl;
    /**
     * Time of the last banner that showed, used by onResume to space banners at least one minute
     * apart.
     */
    private long lastBannerAdTime;

    // 正文提取：页面加载后延时注入 JS，等渲染完成再提取
    private static final long EXTRACT_DELAY_MS = 800L;
    /**
     * Minimum non-whitespace length a block needs to count as body text; it is spliced into
     * EXTRACT_JS and also checked in getSource, so changing it moves both thresholds.
     */
    private static final int EXTRACT_MIN_LEN = 100;
    private static final int EXTRACT_RETRY_MAX = 12; // 800*12 ≈ 9.6s
    /**
     * Defines nz, which rejects elements whose class, id or tag marks page chrome, and sc, which
     * scores text length divided by (tag count + 1). For example, 600 characters wrapped in 29
     * tags scores 600/30 = 20. Known article selectors are tried first, and the first with at
     * least EXTRACT_MIN_LEN characters wins; otherwise the best-scoring block wins, and
     * document.body is the last resort.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static final String EXTRACT_JS =
        "(function(){" +
          "function nz(e){" +
            "if(!e)return true;" +
            "var c=(e.className||'').toString().toLowerCase();" +
            "var id=(e.id||'').toString().toLowerCase();" +
            "var t=e.tagName?e.tagName.toLowerCase():'';" +
            "var k=['nav','header','footer','sidebar','side','aside','comment','ad','ads','menu','related','recommend','breadcrumb','toolbar','share','foot','bottom'];" +
            "for(var i=0;i<k.length;i++){" +
              "if(c.indexOf(k[i])>=0||id.indexOf(k[i])>=0)return true;" +
            "}" +
            "if(t==='nav'||t==='header'||t==='footer'||t==='aside')return true;" +
            "return false;" +
          "}" +
          "function sc(e){" +
            "var tx=(e.innerText||e.textContent||'');" +
            "var tl=tx.replace(/\\s+/g,'').length;" +
            "if(tl<" + EXTRACT_MIN_LEN + ")return 0;" +
            "var h=e.innerHTML||'';" +
            "var tg=(h.match(/<[^>]+>/g)||[]).length;" +
            "return tl/(tg+1);" +
          "}" +
          "var strong=['[itemprop=articleBody]','article','main'," +
                       "'.rich_media_content','#js_content'," +  // 微信公众号文章
                       "'.article-content','.post-content','.article','#article-content'," +
                       "'.content','#content'];" +
          "for(var i=0;i<strong.length;i++){" +
            "var s=document.querySelector(strong[i]);" +
            "if(s&&!nz(s)){" +
              "var st=(s.innerText||s.textContent||'').replace(/\\s+/g,'').length;" +
              "if(st>=" + EXTRACT_MIN_LEN + ")return s.innerHTML;" +
            "}" +
          "}" +
          "var ns=document.querySelectorAll('div,section,article,main');" +
          "var bst=null,bd=0;" +
          "for(var i=0;i<ns.length;i++){" +
            "var e=ns[i];" +
            "if(nz(e))continue;" +
            "var s=sc(e);" +
            "if(s>bd){bd=s;bst=e;}" +
          "}" +
          "var n=bst||document.body;" +
          "return n.innerHTML;" +
        "})()";

    /**
     * The WebView whose page finished last, kept so retries from the bridge thread can post back
     * onto it.
     */
    private WebView mExtractWebView;
    /**
     * Number of re-injections made for the current page; reset in onPageFinished and capped by
     * EXTRACT_RETRY_MAX.
     */
    private int mExtractRetry = 0;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_webview_txtreader);
	}

	/**
	 * Request code tying the storage permission prompt for export to onRequestPermissionsResult.
	 */
	public static final int RC_PERMISSION_EXPORT = 1027;

	@Override
	protected void initValues() {
		// May be null if the extra is missing, and later code dereferences mRecord without
		// checking.
		mRecord = (ModelReadRecord) getIntent().getSerializableExtra(
				RECORD);
	}

	@Override
	protected void initViews() {
		btnMore = (Button) findViewById(R.id.btnMore);

		webView = (WebView) findViewById(R.id.webView);

		btnExport = (Button) findViewById(R.id.btnExport);
		
	}

	@Override
	protected void setAdapters() {
		
	}

	@Override
	protected void setValuesForViews() {
		
	}

	@Override
	protected void setListeners() {
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While something is already being read aloud, the user chooses between queueing
				// this page and replacing the current reading.
				if (NovelPreviewPlayerEngineManager.PlayState.PLAYING == NovelPreviewPlayerEngineManager
						.getInstance().getPlayState()) {
					DialogUtil
							.showTwoButtonDialog(
									mActivityFrame,
									"提示",
									"\n当前正在朗读中,是否将此网页加入朗读队列?\n",
									"加入队列",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The queued copy carries only url, short content and
											// tags, not the extracted content; type 1 and wait 1
											// mark it as a waiting web record.
											ModelReadRecord record = new ModelReadRecord();
											record.setUrl(mRecord.getUrl());
											record.setShortContent(mRecord.getShortContent());
											record.setTags(mRecord.getTags());
											record.setType(1);
											record.setTime(System.currentTimeMillis());
											record.setWait(1);
											ReadRecordDao.getInstance().insertRecord(record);
											// The wait listener is optional and is told to refresh
											// its list after the insert.
											if(GlobalManager.getInstance().getReadWaitListener() != null){
												GlobalManager.getInstance().getReadWaitListener().onChanged();
											}
											StateNotifyManager.getInstance()
													.showNotifyDialog("已加入朗读队列");
											// Starts fetching the queued page's content in the
											// background so it is ready when its turn comes.
											LoadUrlContentManager.getInstance().loadWaitUrl(record);
										}
									}, "立即朗读",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											speakThisPage();
										}
									}, true);
				} else {
					speakThisPage();
				}
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting to favorites needs a bound account; otherwise the login prompt is
				// shown.
				if(BusinessUtil.isBindAccount()){
					showEditUrlDetailDialog();
				}else{
					AccountManager.promptLogin(mActivityFrame);
				}
			}
		});
		
		btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "将网页内容导出为TXT格式文件保存到手机上。", "立即导出",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same guards as speakThisPage: the page must have committed
                                // extracted content before anything is written.
                                if(!loadSuccess){
                                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n网页内容还没加载完成,请稍候再试\n", "知道了", null, true);
                                    return;
                                }
                                if(mRecord.getContent() == null || mRecord.getContent().length() == 0){
                                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "解析此网页内容失败,请退出此界面重新进入后再试", "知道了", null, true);
                                    return;
                                }
                                List<ModelPermission> permissionList = new ArrayList<>();
                                ModelPermission permission = new ModelPermission();
                                permission.setTitle("存储权限");
                                permission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                permission.setPrompt("读取导出文件需要此权限");
                                permissionList.add(permission);
                                // When the permission is already held, export starts at once;
                                // otherwise the grant result arrives in onRequestPermissionsResult
                                // under RC_PERMISSION_EXPORT.
                                boolean hasPermission = BusinessUtil.showPermissionPromptDialog(mActivityFrame, permissionList, RC_PERMISSION_EXPORT);
                                if (hasPermission) {
                                    doExport();
                                }
                            }
                        }, "取消", null, true
                );
            }
        });

		// Caps the ad container at 120 density-independent units, for example 360 px at density 3.
		MethodsUtil.setViewMaxHeight(findViewById(R.id.llAd), 120 * MethodsUtil.getScreenDensity());
	}

    @Override
    protected void initOver() {
        AdBlocker.init(this);
        setWebView();
        // Concatenating with an empty string turns a null URL into the text "null" instead of
        // passing null to loadUrl.
        webView.loadUrl("" + mRecord.getUrl());
    }

    @SuppressWarnings("deprecation")
    public void setWebView(){
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);  //设置可以支持缩放
        webView.getSettings().setBuiltInZoomControls(true);   //设置出现缩放工具
        webView.getSettings().setDisplayZoomControls(false);   //是否支持webViewthis网页支持缩放才有效，如果页面中设置了不允许缩放，因此会被锁定在100%
        webView.getSettings().setUseWideViewPort(true); //扩大比例的缩放
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);  //是否使用overview mode屏幕缩放适应

        // 不允许加载 mixed content
        webView.getSettings().setMixedContentMode(
            android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The bridge object named java_obj is what the injected script calls; without it getSource
        // never runs and loadSuccess stays false.
        if(BusinessUtil.getSdkInt() >= 17){
            webView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        }

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.writeLog("WebExtract", "progress=" + newProgress);
            }
        });

		    webView.setWebViewClient(new NoAdWebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //模拟浏览器打开网页
                if(url.toLowerCase().startsWith("http://")
                        || url.toLowerCase().startsWith("https://")){
                    // Only http and https links load inside this WebView; any other scheme is
                    // swallowed because the method returns true in every case.
                    view.loadUrl(url);
                }
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing the flag makes read-aloud and export refuse until the new page's
                // content is committed.
                loadSuccess = false;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                LogUtil.writeLog("WebExtract", "onPageFinished isFinishing=" + isFinishing() + " progress=" + view.getProgress());
                if (isFinishing()) {
                    LogUtil.writeLog("WebExtract", "onPageFinished: isFinishing, skip");
                    return;
                }
                // 只有真正加载到 100% 时才尝试提取（redirect 阶段也会触发，跳过，等真正内容加载完）
                if (view.getProgress() != 100) {
                    LogUtil.writeLog("WebExtract", "onPageFinished: progress!=100, skip inject");
                    return;
                }
                // Stored so getSource, which runs off the UI thread, can schedule retries on the
                // same view.
                mExtractWebView = view;
                // Each fully loaded page gets a fresh retry budget.
                mExtractRetry = 0;
                // 延迟注入，等渲染/懒加载完成
                LogUtil.writeLog("WebExtract", "schedule inject in " + EXTRACT_DELAY_MS + "ms");
                // The delay gives scripts and lazy loading time to fill the DOM before the text is
                // measured.
                view.postDelayed(new Runnable() {
                    public void run() { injectGetSource(view); }
                }, EXTRACT_DELAY_MS);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
    }

    private void injectGetSource(WebView view) {
        if (view == null) return;
        try {
            // The call passes three arguments to getSource: the document title, the HTML chosen by
            // EXTRACT_JS, and the head HTML that getSource uses for keywords and a fallback title.
            view.loadUrl("javascript:window.java_obj.getSource(document.title,"
                + EXTRACT_JS + ",document.head.innerHTML);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
     * 朗读当前网页
     */
    private void speakThisPage(){
    	// When offline, the copy stored in ReadRecordDao for this record id is read instead of the
    	// live page; if there is none, the user is told and nothing plays.
    	if(!NetworkManager.checkNetworkAvailable(MyApp.mInstance)){
    		String content = ReadRecordDao.getInstance().getRecord(mRecord.getId());
    		if(content != null && content.length() > 0){
        		preview(content);
        		return;
    		}
    		DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n检测到当前没有网络,无法获取网页内容朗读!\n", "知道了", null, true);
    		return;
    	}
    	// Online reading waits for getSource to commit, and then it also needs non-empty extracted
    	// content.
    	if(!loadSuccess){
    		DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n网页内容还没加载完成,请稍候再试\n", "知道了", null, true);
    		return;
    	}
    	if(mRecord.getContent() == null || mRecord.getContent().length() == 0){
    		DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "解析此网页内容失败,请退出此界面重新进入后再试", "知道了", null, true);
    		return;
    	}
    	preview(mRecord.getContent());
    }
    
    /**
     * 朗读内容
     * @param content
     */
    private void preview(String content){
    	//将内容写到缓存文件中
    	File file = MyApp.mInstance.getDir("readingChapterContent", Context.MODE_PRIVATE);
        // The text is written as GBK to a single fixed file in private storage, so each new
        // reading replaces the previous temp text.
        String filePath = file.getAbsolutePath() + File.separator
        		+ "novelPreviewTemp.txt";
        try {
			FileUtil.writeToFile(filePath, content, false, "GBK");
		} catch (Exception e) {
			e.printStackTrace();
			// If the write fails, nothing is started and the waiting state is left as it was.
			return;
		}
        // The reader engine plays from the file path, so only a name and the download path are
        // set.
        ModelTxtBook chapter = new ModelTxtBook();
        chapter.setBookName("文字朗读神器");
        chapter.setDownloadPath(filePath);
        
        // Clears any earlier manual stop before starting, so the new reading is not held back by
        // it.
        NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
		NovelPreviewMananger.getInstance().startReadBook(chapter, 0, false);
		
		String prompt = MethodsUtil.getStartSpeakPromptStr();
		StateNotifyManager.getInstance().showNotifyDialog(prompt);
		
		// A page that was waiting in the queue leaves it once read: wait goes to 0, the time is
		// refreshed and the list listener is told.
		if(mRecord.getWait() == 1){
			mRecord.setWait(0);
			mRecord.setTime(System.currentTimeMillis());
			ReadRecordDao.getInstance().update(mRecord);
			if(GlobalManager.getInstance().getReadWaitListener() != null){
				GlobalManager.getInstance().getReadWaitListener().onChanged();
			}
		}
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the screen only when there is
        // none.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }

    /******************** 发布链接 **********************/

    private void showEditUrlDetailDialog() {
		// Dialog width is screen width minus 40 density units, for example 1080 − 40×3 = 960 px at
		// density 3.
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_2);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_edit_url_detail, null);
		int width = MethodsUtil.getScreenWidth() - (int)(40 * MethodsUtil.getScreenDensity());
		dialog.addContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		final EditText etTitle = (EditText) view.findViewById(R.id.etTitle);
		final EditText etTags = (EditText) view.findViewById(R.id.etTags);
        // Existing tags and title are prefilled; focus goes to tags when tags exist, and to the
        // title field when there is no title.
        if(mRecord.getTags() != null){
            etTags.setText(mRecord.getTags());
			etTags.requestFocus();
        }
		if(mRecord.getShortContent() != null && mRecord.getShortContent().length() > 0){
			etTitle.setText(mRecord.getShortContent());
		}else{
			etTitle.requestFocus();
		}
		Button btnSubmit = (Button)view.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String title = etTitle.getText().toString();
				String tags = etTags.getText().toString();
				
				// An empty title blocks submission and keeps the dialog open; tags may be empty.
				if(title.length() == 0){
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n标题不能为空\n", "知道了", null, true);
					return;
				}
								
				// ASCII and full-width spaces, commas, semicolons, colons and the enumeration
				// comma all become ASCII commas, so "a；b c" becomes "a,b,c".
				tags = tags.replace(" ", ",");
				tags = tags.replace("，", ",");
				tags = tags.replace("　", ",");
				tags = tags.replace(";", ",");
				tags = tags.replace("；", ",");
				tags = tags.replace(":", ",");
				tags = tags.replace("：", ",");
				tags = tags.replace("、", ",");

				dialog.dismiss();
				
				int type = 0;
				
				startFavoriteUrlRequest(type, title, tags);
			}
		});
		dialog.show();
    }

    private void startFavoriteUrlRequest(int type, String title, String tags){
		// Cancelling the progress dialog drops the task reference, so the identity checks below
		// ignore its later answer.
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpFavoriteUrl = null;
			}
		});
		// Posts the page URL with the entered title and tags; type is always 0 here.
		mHttpFavoriteUrl = HttpFavoriteUrl.runTask(mRecord.getUrl(), title, tags, type, 0, "", new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String result) { }

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				// Only the current, uncancelled request on a live activity may close the progress
				// dialog and show the result.
				if(!isFinishing() && mHttpFavoriteUrl == task){
					dismissProgressDialog();
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result + "\n\n可以到主页我的收藏中查看", "知道了", null, true);
				}
			}

			@Override
			public void responseFailed(ModelHttpFailed error, Object reserved) {
				// Failures whose message is empty only dismiss the progress dialog and show
				// nothing further.
				if(!isFinishing() && mHttpFavoriteUrl == reserved){
					dismissProgressDialog();
					if(error.getValue() != null && error.getValue().length() > 0){
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + error.getValue(), "知道了", null, true);
					}
				}
			}

			@Override
			public void responseException(Exception e, Object reserved) {
				if(!isFinishing() && mHttpFavoriteUrl == reserved){
					dismissProgressDialog();
					if(e != null && e.getMessage() != null){
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "" + e.getMessage(), "知道了", null, true);
					}
				}
			}


		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// When isExpired returns false, the banner area is cleared and hidden.
		if(!GlobalManager.getInstance().isExpired()){
			LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
			llAd.removeAllViews();
			llAd.setVisibility(View.GONE);
			return;
		}
		// A banner is shown at most once per 60,000 ms; the time is recorded only when doShow
		// returns 1, so a failed show is retried on the next resume.
		if(System.currentTimeMillis() - lastBannerAdTime > 1 * 60 * 1000){
			LinearLayout llAd = (LinearLayout) findViewById(R.id.llAd);
      llAd.setVisibility(View.VISIBLE);
			llAd.removeAllViews();
			int result = FlowReaderAdManager.getInstance().doShow(llAd);
			if(result == 1){
				lastBannerAdTime = System.currentTimeMillis();
			}
		}
	}

	/**************************** TXT导出 **************************/

    private void doExport(){
        showProgressDialog("正在导出,请稍后...", null);
        // Writing to storage runs off the UI thread, and every dialog update is posted back with
        // runOnUiThread.
        Thread thread = new Thread(){
            @Override
            public void run() {
                // The name carries only the time of day, for example "(14_05_09)", so two exports
                // in the same second of any day share a name and the older file is deleted first.
                final String pathName = ConstantsUtil.CACHE_BOOK_DIR + "导出文本" + MethodsUtil.formatTime(Calendar.getInstance().getTime(), "(HH_mm_ss)") + ".txt";
                File file = new File(pathName);
                if(file.exists()){
                    file.delete();
                }
                // Makes sure the cache directory exists before writing.
                String dirPath = file.getParentFile() != null ? file.getParentFile().getAbsolutePath() : null;
                if(dirPath != null){
                    File dir = new File(dirPath);
                    dir.mkdirs();
                }

                try {
                    // Content is written as GBK to the cache path, and writeTxtToPublicDir then
                    // returns the path in public storage that is shown to the user.
                    FileUtil.writeToFile(pathName, mRecord.getContent(), false, "gbk");
                    final String savePath = FileUtil.writeTxtToPublicDir(pathName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            String text = "导出成功，已保存到" + savePath;
                            DialogUtil.showThreeButtonDialog(mActivityFrame, "提示", text, "加入书架",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The shelf entry points at the cache copy, not at
                                            // savePath.
                                            File file = new File(pathName);
                                            ModelBook book = new ModelBook();
                                            // The book id is derived from the path's hash code, so
                                            // re-adding the same path gives the same id.
                                            book.setBookId(pathName.hashCode());
                                            book.setDownloadPath(pathName);
                                            // The book name is the file name with a .txt or .TXT
                                            // suffix removed.
                                            book.setBookName(file.getName().replace(".txt", "").replace(".TXT", ""));
                                            book.setPercent("0.00%");
                                            book.setLastReadTime(System.currentTimeMillis());
                                            BookDao.getInstance().addBook(book);
                                        }
                                    }, "分享文件",
                                    new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Sharing removes the cache copy and shares the public
                                            // copy at savePath.
                                            FileUtil.deleteFile(pathName);
                                            MethodsUtil.shareTxtFile(mActivityFrame, savePath);
                                        }
                                    }, "取消", null, true);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure in writing or copying is reported with the exception message
                    // once the progress dialog closes.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            String s = "导出失败，" + e.getMessage();
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", s, "知道了", null, true);
                        }
                    });
                }
            }
        };
        thread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSION_EXPORT) {
            // The permission is checked again here instead of reading grantResults, so export
            // starts only if storage access is now held.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                doExport();
            }else{
                String prompt = "\n" + getString(R.string.app_name) + "需要获取存储权限才能导出文件。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", prompt, "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If denied, the user is offered this app's system settings page to grant
                        // storage by hand.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:"+getPackageName()));
                        startActivity(intent);
                    }
                }, "取消", null, false);
            }
        }
    }

    final class InJavaScriptLocalObj{
        /**
         * Called by the injected script on a WebView background thread, which is why loadSuccess
         * is volatile and retries are posted to a view.
         */
        @JavascriptInterface
        public void getSource(String rawTitle, String rawHtml, String headHtml){
            LogUtil.writeLog("WebExtract", "getSource rawLen=" + (rawHtml == null ? -1 : rawHtml.length()) + " retry=" + mExtractRetry);
            // hasContent is false only for a record whose type is not 0 and whose stored content
            // is empty, and only that case is saved to ReadRecordDao after the commit.
            String content = ReadRecordDao.getInstance().getRecord(mRecord.getId());
            boolean hasContent = !(mRecord.getType() != 0 && (content == null || content.length() <= 0));

            // Tags come from the head keywords on every call, including calls that end in a retry.
            String tags = BusinessUtil.findKeywordsFromHead(headHtml);
            mRecord.setTags(tags);

            String content2 = BusinessUtil.delHTMLTag(rawHtml).trim();

            // A short result is re-injected after another delay until mExtractRetry reaches
            // EXTRACT_RETRY_MAX; on the call made with mExtractRetry at 12, the text is committed
            // even if short.
            boolean retry = content2.length() < EXTRACT_MIN_LEN && mExtractRetry < EXTRACT_RETRY_MAX;
            LogUtil.writeLog("WebExtract", "getSource decodedLen=" + content2.length() + " snippet=[" + content2.replaceAll("\\s+", " ").substring(0, Math.min(120, content2.length())) + "] " + (retry ? "RESCHEDULE" : "COMMIT"));
            if (retry) {
                mExtractRetry++;
                // If no finished page was recorded, a short result is dropped without a retry and
                // loadSuccess stays false.
                final WebView wv = mExtractWebView;
                if (wv != null) {
                    wv.postDelayed(new Runnable() {
                        public void run() { injectGetSource(wv); }
                    }, EXTRACT_DELAY_MS);
                }
                return;
            }

            // The title falls back from the document title to a title found in the head, and then
            // to the first line of the text.
            String title = rawTitle;
            if(title == null || title.length() == 0){
                title = BusinessUtil.findTitleFromHead(headHtml);
            }
            if(title == null || title.length() == 0){
                String[] content2Tmps = content2.split("\n");
                if(content2Tmps.length > 1){
                    String top = content2Tmps[0];
                    // At this point title is empty, so the first line is used when the text has
                    // more than one line and that first line is 1 to 65 characters long.
                    if(top.length() > (title == null ? 0 : title.length()) && top.length() < 66){
                        title = top;
                    }
                }
            }

            // Content, title and time are set before loadSuccess, so any action that sees the flag
            // also finds the content.
            mRecord.setContent(content2);
            mRecord.setShortContent(title);
            mRecord.setTime(System.currentTimeMillis());
            loadSuccess = true;
            // Records of type 0, and records that already have stored content, are left unchanged
            // in the database.
            if(!hasContent){
                ReadRecordDao.getInstance().update(mRecord);
            }
        }
    }
}
