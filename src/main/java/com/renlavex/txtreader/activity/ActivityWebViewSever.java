/*
 * Shows a saved favourite web page in a WebView, pulls the page's main text out with injected
 * JavaScript, and lets the user read that text aloud, export it to a TXT file, or edit the
 * favourite's title and tags. The ModelFaviriteUrl from the starting Intent supplies the URL. Each
 * finished load schedules a script whose result comes back through the java_obj bridge, which
 * strips tags and retries while the text is too short. Once the text is long enough, or the
 * retries run out, it stores mContent and sets loadSuccess, the two fields that both the speak and
 * export paths check first. A successful tag edit sets detailChanged, and the edited favourite is
 * then handed back as the activity result when the screen closes.
 */
package com.renlavex.txtreader.activity;

import android.app.Activity;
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
import android.view.View.OnClickListener;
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
import com.renlavex.txtreader.asynctask.HttpUpdateTags;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.manager.GlobalManager;
import com.renlavex.txtreader.manager.LoadUrlContentManager;
import com.renlavex.txtreader.manager.NetworkManager;
import com.renlavex.txtreader.manager.NovelPreviewMananger;
import com.renlavex.txtreader.manager.NovelPreviewPlayerEngineManager;
import com.renlavex.txtreader.manager.StateNotifyManager;
import com.renlavex.txtreader.model.ModelFaviriteUrl;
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

//网页内容

public class ActivityWebViewSever extends ActivityFrame{
	
	/**
	 * Request code shared by the export permission prompt and onRequestPermissionsResult, which
	 * runs the export only when this code comes back.
	 */
	public final static int RC_PERMISSION_EXPORT = 1027;
	/**
	 * Wait before the first injection after a full load and before each retry; with the retry cap
	 * this adds up to about 13 × 800 ms ≈ 10.4 s of waiting at most.
	 */
	private static final long EXTRACT_DELAY_MS = 800L;
	/**
	 * Minimum count of text characters, used twice: concatenated into the script, where whitespace
	 * is excluded, and in Java after tag stripping to decide whether to retry.
	 */
	private static final int EXTRACT_MIN_LEN = 100;
	/**
	 * Number of re-injections allowed after the first one; once it is reached, whatever text was
	 * found is accepted even if it is short.
	 */
	private static final int EXTRACT_RETRY_MAX = 12;

	/**
	 * Self-invoking script whose value is the innerHTML of the element judged to be the body text.
	 * First it tries the listed selectors in order and takes the first non-noise match with enough
	 * text. Otherwise it scores every div/section/article/main as text length / (tag count + 1),
	 * so 600 characters with 5 tags (100) beats 2000 characters with 99 tags (20). It falls back
	 * to document.body when no element scores above zero. Noise detection matches keywords as
	 * substrings, so a class such as "shadow" counts as noise because it contains "ad".
	 */
	private static final String EXTRACT_JS =
		"(function(){"
		// nz:按标签名或class/id中的关键词判断元素是否为导航/页眉页脚/侧栏/评论/广告等噪声区域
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
		+ "if(tl<" + EXTRACT_MIN_LEN + ")return 0;"
		+ "var h=e.innerHTML||'';"
		+ "var tg=(h.match(/<[^>]+>/g)||[]).length;"
		+ "return tl/(tg+1);}"
		// 第1档:按常见正文选择器查找,元素非噪声且字数够就直接使用
		+ "var strong=['[itemprop=articleBody]','article','main','.rich_media_content','#js_content','.article-content','.post-content','.article','#article-content','.content','#content'];"
		+ "for(var i=0;i<strong.length;i++){var s=document.querySelector(strong[i]);"
		+ "if(s&&!nz(s)){var st=(s.innerText||s.textContent||'').replace(/\\s+/g,'').length;if(st>=" + EXTRACT_MIN_LEN + ")return s.innerHTML;}}"
		// 第2档:兜底,在非噪声元素中选字数与标签数比值最高的,都没有则用body
		+ "var ns=document.querySelectorAll('div,section,article,main');"
		+ "var bst=null,bd=0;"
		+ "for(var i=0;i<ns.length;i++){var e=ns[i];if(nz(e))continue;var s=sc(e);if(s>bd){bd=s;bst=e;}}"
		+ "var n=bst||document.body;return n.innerHTML;"
		+ "})()";

    /**
     * Intent extra key for the ModelFaviriteUrl; initValues reads it without a null check, so
     * every caller must supply it.
     */
    public final static String FAVORITE_URL = "favoriteUrl";

    public final static String IS_MINE = "isMine";
	
	private WebView webView;
	
	/**
	 * Plain text from the last committed extraction; null from each page start until getSource
	 * commits.
	 */
	private String mContent;

	/**
	 * True only after extraction commits for the current page; onPageStarted clears it, so a new
	 * navigation blocks speaking and exporting again.
	 */
	private boolean loadSuccess;

	/**
	 * Starts as the favourite's URL and is replaced by each finished page URL, so queuing for
	 * reading uses the page currently shown.
	 */
	private String mUrl;
	/**
	 * The most recent tag-update request; callbacks compare their task against it so that
	 * cancelled or superseded responses are dropped.
	 */
	private HttpUpdateTags mHttpUpdateTags;
	private ModelFaviriteUrl mFavoriteUrl;
	/**
	 * Set only after the server accepts a title/tag edit; it decides whether the back paths return
	 * the edited favourite.
	 */
	private boolean detailChanged;
	private Button btnExport;

	//正文抽取调度相关
	private WebView mExtractWebView;
	/**
	 * Count of re-injections for the current page; reset to zero whenever a fully loaded page
	 * schedules extraction.
	 */
	private int mExtractRetry = 0;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_webview_server);
	}

	@Override
	protected void initValues() {
        mFavoriteUrl = (ModelFaviriteUrl) getIntent().getSerializableExtra(FAVORITE_URL);
	    mUrl = mFavoriteUrl.getUrl();
	}

	@Override
	protected void initViews() {
		webView=(WebView)findViewById(R.id.webView);
		btnExport=(Button) findViewById(R.id.btnExport);
	}

	@Override
	protected void setAdapters() {
		
	}

	@Override
	protected void setValuesForViews() {
		
	}

	@Override
	protected void setListeners() {
		// While the player is playing, the user chooses between queuing this page and replacing
		// the current reading; otherwise the page is spoken at once.
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NovelPreviewPlayerEngineManager.PlayState.PLAYING==NovelPreviewPlayerEngineManager.getInstance().getPlayState())
				{
					DialogUtil.showTwoButtonDialog(mActivityFrame,"提示","\n当前正在朗读中,是否将此网页加入朗读队列?\n","加入队列", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The record is saved to the database first, then any waiting-list
							// listener is notified, and only then is the URL handed to
							// LoadUrlContentManager.
							ModelReadRecord readRecord=new ModelReadRecord();
							readRecord.setUrl(mUrl);
							readRecord.setType(1);
							readRecord.setTime(System.currentTimeMillis());
							readRecord.setWait(1);
							ReadRecordDao.getInstance().insertRecord(readRecord);
							if(GlobalManager.getInstance().getReadWaitListener()!=null)
								GlobalManager.getInstance().getReadWaitListener().onChanged();
							StateNotifyManager.getInstance().showNotifyDialog("已加入朗读队列");
							LoadUrlContentManager.getInstance().loadWaitUrl(readRecord);
						}
					}, "立即朗读", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							speakThisPage();
						}
					}, true);
				}
				else
				{
					speakThisPage();
				}
			}
		});
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edited favourite goes back as RESULT_OK only when an edit succeeded;
				// otherwise the activity finishes without setting a result.
				if(detailChanged)
				{
					Intent intent=new Intent();
					intent.putExtra("object",mFavoriteUrl);
					setResult(Activity.RESULT_OK, intent);
				}
				finish();
			}
		});
		findViewById(R.id.btnUpdate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditUrlDetailDialog();
			}
		});
		btnExport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showTwoButtonDialog(mActivityFrame,
						"提示",
						"将网页内容导出为TXT格式文件保存到手机上。",
						"立即导出",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Same gates as speakThisPage, minus the network check: export
								// needs a committed, non-empty extraction.
								if(!loadSuccess)
								{
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n网页内容还没加载完成,请稍候再试\n", "知道了", null, true);
									return;
								}
								if(mContent==null||mContent.length()==0)
								{
									DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "解析此网页内容失败,请退出此界面重新进入后再试", "知道了", null, true);
									return;
								}
								List<ModelPermission> permissions=new ArrayList<ModelPermission>();
								ModelPermission permission=new ModelPermission();
								permission.setTitle("存储权限");
								permission.setPermission("android.permission.WRITE_EXTERNAL_STORAGE");
								permission.setPrompt("读取导出文件需要此权限");
								permissions.add(permission);
								// When the helper returns true the export starts at once;
								// otherwise it can only start from onRequestPermissionsResult
								// after the permission is granted.
								if(BusinessUtil.showPermissionPromptDialog(mActivityFrame, permissions, RC_PERMISSION_EXPORT))
								{
									doExport();
								}
							}
						},
						"取消",
						null,
						true);
			}
		});
	}
	
	@Override
	protected void initOver() {
		// The ad blocker is initialised before the WebView client is installed and the first page
		// is requested.
		AdBlocker.init(this);
        setWebView();
		// Concatenating with "" turns a null URL into the text "null" instead of passing null.
		webView.loadUrl(mUrl+"");
	}

    public void setWebView(){
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);//控制缩放按钮是否出现
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);//调整html内容以适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);//webView全屏显示
        // The bridge exists only on SDK 17 and above; without it the injected getSource call has
        // no target and loadSuccess stays false.
        if(BusinessUtil.getSdkInt()>=17){webView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");}
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.writeLog("WebExtract","progress="+newProgress);
            }
        });
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // 不允许https页面加载http资源
        webView.setWebViewClient(new NoAdWebViewClient() {
        	
            // Only http(s) links are loaded in this same view; every other scheme is swallowed
            // because the method always returns true.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing both fields here keeps stale text from an earlier page from being
                // spoken or exported while the new one loads.
                loadSuccess=false;
                mContent=null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
				LogUtil.writeLog("WebExtract","onPageFinished isFinishing="+isFinishing()+" progress="+view.getProgress());
                //页面加载完成后只做调度,延迟一段时间再注入脚本抽取正文
                if(isFinishing())
                {
					LogUtil.writeLog("WebExtract","onPageFinished: isFinishing, skip");
                    return;
                }
                // The URL is recorded even when injection is skipped below, so mUrl always follows
                // the last finished load.
                mUrl=url;
                // onPageFinished can fire before progress reaches 100; only a call made at 100
                // schedules extraction, and that also resets the retry count.
                if(view.getProgress()!=100)
                {
					LogUtil.writeLog("WebExtract","onPageFinished: progress!=100, skip inject");
                    return;
                }
                mExtractWebView=view;
                mExtractRetry=0;
				LogUtil.writeLog("WebExtract","schedule inject in "+EXTRACT_DELAY_MS+"ms");
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        injectGetSource(view);
                    }
                }, EXTRACT_DELAY_MS);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding.
                handler.cancel();
            }
        });
    }

    private void preview(String content){
		// One fixed temp file in private app storage, overwritten on each preview and written as
		// GBK, becomes the "book" the player reads.
		String tempFilePath=MyApp.mInstance.getDir("readingChapterContent", Context.MODE_PRIVATE).getAbsolutePath()+ File.separator+"novelPreviewTemp.txt";
		try {
			FileUtil.writeToFile(tempFilePath, content, false,"GBK");
		} catch (Exception e) {
			e.printStackTrace();
			// If the write fails, reading never starts and the user is told to try again.
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n准备朗读内容失败,请稍候再试\n", "知道了", null, true);
			return;
		}
		ModelTxtBook book=new ModelTxtBook();
		book.setBookName("文字朗读神器");
		book.setDownloadPath(tempFilePath);
		// The manual-stop flag is cleared before reading starts from position 0 of the temp book.
		NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
		NovelPreviewMananger.getInstance().startReadBook(book,0,false);
		StateNotifyManager.getInstance().showNotifyDialog(MethodsUtil.getStartSpeakPromptStr());
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the screen only when there is none,
        // returning the edited favourite as the back button does.
        if(webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
			if(detailChanged)
			{
				Intent intent=new Intent();
				intent.putExtra("object",mFavoriteUrl);
				setResult(Activity.RESULT_OK, intent);
			}
            finish();
        }
    }

    private void speakThisPage() {
		// Checks run in order (network, load finished, non-empty text), and the first failing one
		// shows its dialog and stops.
		if(!NetworkManager.checkNetworkAvailable(MyApp.mInstance))
		{
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n检测到当前没有网络,无法获取网页内容朗读!\n", "知道了", null, true);
			return;
		}
		if(!loadSuccess)
		{
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n网页内容还没加载完成,请稍候再试\n", "知道了", null, true);
			return;
		}
		if(mContent==null||mContent.length()==0)
		{
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "解析此网页内容失败,请退出此界面重新进入后再试", "知道了", null, true);
			return;
		}
		preview(mContent);
	}

	private void startUpdateTagsRequest(String title,String tags) {
		// Cancelling the progress dialog nulls the request field, so a later response fails the
		// identity check and is ignored.
		showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mHttpUpdateTags=null;
			}
		});
		mHttpUpdateTags=HttpUpdateTags.runTask(mFavoriteUrl.getId(), title, tags, "", new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String result) {
				
			}

			@Override
			public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
				// A response is handled only while the activity is alive and only for the request
				// still stored in mHttpUpdateTags.
				if(isFinishing()||mHttpUpdateTags!=task)
					return;
				dismissProgressDialog();
				detailChanged=true;
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "\n修改成功\n", "知道了", null, true);
			}

			@Override
			public void responseFailed(ModelHttpFailed httpFailed, Object task) {
				if(isFinishing()||mHttpUpdateTags!=task)
					return;
				dismissProgressDialog();
				// A failure without a message just closes the progress dialog, with no prompt.
				if(httpFailed.getValue()!=null&&httpFailed.getValue().length()>0)
				{
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", httpFailed.getValue()+"", "知道了", null, true);
				}
			}

			@Override
			public void responseException(Exception e, Object task) {
				if(isFinishing()||mHttpUpdateTags!=task)
					return;
				dismissProgressDialog();
				if(e!=null&&e.getMessage()!=null)
				{
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", e.getMessage()+"", "知道了", null, true);
				}
			}
		});
	}

	private void showEditUrlDetailDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_2);
		LayoutInflater inflater = LayoutInflater.from(mActivityFrame);
		View layout = inflater.inflate(R.layout.view_dialog_edit_url_detail, null);
		// The dialog is 40 dp narrower than the screen; for example 1080 px at density 3 gives
		// 1080 − 120 = 960 px.
		int screenWidth= MethodsUtil.getScreenWidth()-(int)(40*MethodsUtil.getScreenDensity());
		dialog.addContentView(layout,new LinearLayout.LayoutParams(screenWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		final EditText etTitle = (EditText) layout.findViewById(R.id.etTitle);
		final EditText etTags = (EditText) layout.findViewById(R.id.etTags);
		if(mFavoriteUrl.getTags()!=null)
		{
			etTags.setText(mFavoriteUrl.getTags());
			etTags.requestFocus();   //设置页面加载时就让输入框获取焦点
			etTags.setSelection(etTags.getText().toString().length());   // 将光标移至文字末尾
		}
		if(mFavoriteUrl.getTitle()!=null&&mFavoriteUrl.getTitle().length()>0)
		{
			etTitle.setText(mFavoriteUrl.getTitle());
			etTitle.setSelection(etTitle.getText().toString().length());   // 将光标移至文字末尾
		}
		Button btnSubmit=(Button) layout.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String title=etTitle.getText().toString();
				String tags=etTags.getText().toString();
				if(title.length()==0)
				{
					DialogUtil.showOneButtonDialog(mActivityFrame,
                            "提示",
                            "\n标题不能为空\n",
                            "知道了", null, true);
					return;
				}
				// All listed separators, including full-width and ideographic ones, become ASCII
				// commas; "a b；c" becomes "a,b,c", and runs of separators leave empty entries such
				// as "a,,b".
				tags=tags.replace(" ", ",").replace("，",",").replace("　",",").replace(";", ",").replace("；",",").replace(":", ",").replace("：", ",").replace("、",",");
				dialog.dismiss();
				// The local model is changed before the request; if it fails the change stays in
				// memory, but detailChanged stays false, so it is not returned.
				mFavoriteUrl.setTitle(title);
				mFavoriteUrl.setTags(tags);
				startUpdateTagsRequest(title, tags);
			}
		});
		dialog.show();
	}
    
    /**
     * The javascript: URL calls the bridge with three arguments; because EXTRACT_JS is an
     * expression, its return value arrives as rawHtml.
     */
    private void injectGetSource(WebView webView) {
		if(webView==null)
		{
			return;
		}
		try {
			webView.loadUrl("javascript:window.java_obj.getSource(document.title,"+EXTRACT_JS+",document.head.innerHTML"+");");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getSource(String title,final String rawHtml,String head) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            // Bridge methods run off the UI thread, so all field updates and WebView calls are
            // moved onto the UI thread.
            int len=rawHtml==null?-1:rawHtml.length();
			LogUtil.writeLog("WebExtract","getSource rawLen="+len+" retry="+mExtractRetry);
            String decoded= BusinessUtil.delHTMLTag(rawHtml);
            // Short text leads to a retry while the count is 0 through 11; on the thirteenth
            // result (count 12) the text is committed whatever its length.
            boolean reschedule= decoded.length()<EXTRACT_MIN_LEN&&mExtractRetry<EXTRACT_RETRY_MAX;
			LogUtil.writeLog("WebExtract","getSource decodedLen="+decoded.length()+" snippet=["+decoded.replaceAll("\\s+"," ").substring(0,Math.min(120,decoded.length()))+"]"+(reschedule?" RESCHEDULE":" COMMIT"));
            //正文太短时延迟后重新注入,最多重试EXTRACT_RETRY_MAX次
            if(reschedule)
            {
                mExtractRetry++;
                final WebView view=mExtractWebView;
                if(view!=null)
                {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            injectGetSource(view);
                        }
                    }, EXTRACT_DELAY_MS);
                }
                return;
            }
            // An empty committed string still sets loadSuccess, but both user paths then reject it
            // as "parse failed".
            mContent=decoded;
            loadSuccess=true;
                }
            });
        }  
    } 
    
	/**
	 * File writing runs on a new thread, and each dialog update is posted back to the UI thread.
	 */
	private void doExport() {
		showProgressDialog("正在导出,请稍后...", null);
		new Thread() {
			@Override
			public void run() {
				// The name carries only hour, minute and second, so a second export within the
				// same second finds the earlier file and deletes it first.
				final String pathName = ConstantsUtil.CACHE_BOOK_DIR+"导出文本"+ MethodsUtil.formatTime(Calendar.getInstance().getTime(),"(HH_mm_ss)")+".txt";
				File tempFile = new File(pathName);
				if (tempFile.exists()) {
					tempFile.delete();
				}
				if(tempFile.getParentFile()!=null)
				{
					tempFile.getParentFile().mkdirs();
				}
				try {
					FileUtil.writeToFile(pathName, mContent, false,"gbk");
					// The text is first written as GBK to the cache directory; the returned public
					// path is what the user sees and what sharing uses.
					final String savePath = FileUtil.writeTxtToPublicDir(pathName);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							String promptMessage="导出成功，已保存到" + savePath;
							DialogUtil.showThreeButtonDialog(mActivityFrame,
									"提示",
									promptMessage,
									"加入书架",
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									File file = new File(pathName);
									ModelBook modelBook = new ModelBook();
									// The cache path's hash serves as the book id, and the shelf
									// entry points at the cache copy, not the public one.
									modelBook.setBookId(pathName.hashCode());
									modelBook.setDownloadPath(pathName);
									modelBook.setBookName(file.getName().replace(".txt", "").replace(".TXT", ""));
									modelBook.setPercent("0.00%");
									modelBook.setLastReadTime(System.currentTimeMillis());
									BookDao.getInstance().addBook(modelBook);
								}
							},
							"分享文件",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Sharing deletes the cache copy and shares the public file
									// instead.
									FileUtil.deleteFile(pathName);
									MethodsUtil.shareTxtFile(mActivityFrame, savePath);
								}
							},
							"取消",
							null,
							true);
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							String promptMessage="导出失败，"+ e.getMessage();
							DialogUtil.showOneButtonDialog(mActivityFrame,"提示",promptMessage,
									"知道了",null,true);
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==RC_PERMISSION_EXPORT)
		{
			// Permission is re-checked directly instead of reading grantResults; if it is still
			// missing, the user can open this app's system settings page.
			if(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)
			{
				doExport();
			}
			else
			{
				String prompt="\n"+this.getString(R.string.app_name)+"需要获取存储权限才能导出文件。\n" +
						"\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
				DialogUtil.showTwoButtonDialog(mActivityFrame,
						"提示",
						prompt,
						"去设置",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.parse("package:" + getPackageName()));
								startActivity(intent);
							}
						},
						"取消",
						null,
						false);
			}
		}
	}
}
