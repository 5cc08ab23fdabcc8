/*
 * Fetches a web page into a WebView, pulls out its main text and stores it in a read record, then
 * either reads it aloud or only saves it. Once a page finishes at full progress, a script is
 * injected that picks the main-text DOM node. The script hands that node's HTML, the document
 * title and the head HTML back through the java_obj bridge. The bridge strips tags and re-injects
 * the script after a delay while the text is too short, then fills and saves the record.
 * setWebView must run before loadUrl or loadWaitUrl, which both use mWebView. loadUrlType and
 * loadSuccess are shared between the load calls and the bridge callback.
 */
package com.renlavex.txtreader.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlavex.readernovel.util.BusinessUtil;
import com.renlavex.txtreader.app.MyApp;
import com.renlavex.txtreader.db.ReadRecordDao;
import com.renlavex.txtreader.model.ModelReadRecord;
import com.renlavex.txtreader.model.ModelTxtBook;
import com.renlavex.txtreader.util.FileUtil;
import com.renlavex.txtreader.util.LogUtil;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.File;

public class LoadUrlContentManager {
	/**
	 * Minimum trimmed length of the tag-stripped text accepted as the page body; the injected
	 * script applies its own literal 100 to candidate nodes.
	 */
	private static final int EXTRACT_MIN_LEN = 100;
	/**
	 * With EXTRACT_DELAY_MS, a page gets at most 12 re-injections, about 12 × 0.8 s = 9.6 s after
	 * the first attempt.
	 */
	private static final int EXTRACT_RETRY_MAX = 12;
	private static final long EXTRACT_DELAY_MS = 800;
	// JS 提取候选正文，不带外层括号。
	// 返回首个满足长度的正文候选节点或分数最高的 DOM 节点的 innerHTML 字符串。
	private static final String EXTRACT_JS =
		"(function(){"
		+ "function nz(e){"
		+   "if(!e)return true;"
		+   "var c=(e.className||'').toString().toLowerCase();"
		+   "var id=(e.id||'').toString().toLowerCase();"
		+   "var t=e.tagName?e.tagName.toLowerCase():'';"
		+   "var k=['nav','header','footer','sidebar','side','aside','comment','ad','ads','menu','related','recommend','breadcrumb','toolbar','share','foot','bottom'];"
		+   "for(var i=0;i<k.length;i++){if(c.indexOf(k[i])>=0||id.indexOf(k[i])>=0)return true;}"
		+   "if(t==='nav'||t==='header'||t==='footer'||t==='aside')return true;"
		+   "return false;"
		+ "}"
		+ "function sc(e){"
		+   "var tx=(e.innerText||e.textContent||'');"
		+   "var tl=tx.replace(/\\s+/g,'').length;"
		+   "if(tl<100)return 0;"
		+   "var h=e.innerHTML||'';"
		+   "var tg=(h.match(/<[^>]+>/g)||[]).length;"
		+   "return tl/(tg+1);"
		+ "}"
		+ "var strong=['[itemprop=articleBody]','article','main','.rich_media_content','#js_content','.article-content','.post-content','.article','#article-content','.content','#content'];"
		+ "for(var i=0;i<strong.length;i++){"
		+   "var s=document.querySelector(strong[i]);"
		+   "if(s&&!nz(s)){var st=(s.innerText||s.textContent||'').replace(/\\s+/g,'').length;if(st>=100)return s.innerHTML;}"
		+ "}"
		+ "var ns=document.querySelectorAll('div,section,article,main');"
		+ "var bst=null,bd=0;"
		+ "for(var i=0;i<ns.length;i++){"
		+   "var e=ns[i];"
		+   "if(nz(e))continue;"
		+   "var s=sc(e);"
		+   "if(s>bd){bd=s;bst=e;}"
		+ "}"
		+ "var n=bst||document.body;"
		+ "return n.innerHTML;"
		+ "})()";

	private static LoadUrlContentManager instance;
	private WebView mWebView;
	private ModelReadRecord mCurRecord;
	/**
	 * Created on the thread that first builds the manager; the bridge posts UI work through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * 0 means read aloud after extraction, 1 means only store the text for a queued record.
	 */
	private int loadUrlType;
	/**
	 * Starts true so the first loadWaitUrl can run; false while a load is in flight, set back to
	 * true when getSource commits.
	 */
	private boolean loadSuccess = true;
	/**
	 * Counts re-injections since the last page finished at progress 100.
	 */
	private int mExtractRetry = 0;
	/**
	 * The WebView whose page finished, reused by delayed retries.
	 */
	private WebView mExtractWebView;

	public static LoadUrlContentManager getInstance() {
		if (instance == null) {
			synchronized (LoadUrlContentManager.class) {
				instance = new LoadUrlContentManager();
			}
		}
		return instance;
	}

	//向html中注入自定义js（取网页正文）
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void getSource(final String title, String html, String head) {
			LogUtil.writeLog("WebExtract", "getSource rawLen=" + (html == null ? -1 : html.length()) + " retry=" + mExtractRetry);
			String content = BusinessUtil.delHTMLTag(html);    //html转纯字符串
			LogUtil.writeLog("WebExtract", "mExtractRetry=" + mExtractRetry + " " + content);
			String trimmed = content.trim();
			// Example: 40 characters at retry 3 raises the counter to 4 and re-injects after 800
			// ms; once the counter reaches 12, even short text is committed.
			boolean reschedule = trimmed.length() < EXTRACT_MIN_LEN && mExtractRetry < EXTRACT_RETRY_MAX;
			LogUtil.writeLog("WebExtract", "getSource decodedLen=" + trimmed.length() + " snippet=[" + trimmed.replaceAll("\\s+", " ").substring(0, Math.min(120, trimmed.length())) + "] " + (reschedule ? "RESCHEDULE" : "COMMIT"));
			if (reschedule) {
				mExtractRetry++;
				// Copied into a local so the delayed run targets the view captured now.
				final WebView webView = mExtractWebView;
				if (webView != null) {
					webView.postDelayed(new Runnable() {
						public void run() {
							injectGetSource(webView);
						}
					}, EXTRACT_DELAY_MS);
				}
				return;
			}
			content = trimmed;
			String keywords = BusinessUtil.findKeywordsFromHead(head);
			mCurRecord.setTags(keywords); //设置关键词
			String pageTitle;
			if (title != null && title.length() != 0) {
				pageTitle = title;
			} else {
				pageTitle = BusinessUtil.findTitleFromHead(head);  // from head title tag
			}
			// Fallback to the first line of the content, used only when there is more than one
			// line and that line is under 66 characters.
			if (pageTitle == null || pageTitle.length() == 0) {
				String[] firstLines = content.split("\n");
				if (firstLines.length > 1) {
					String firstLine = firstLines[0];
					if (firstLine.length() > pageTitle.length() && firstLine.length() < 66) {
						pageTitle = firstLine;
					}
				}
			}
			mCurRecord.setContent(content);
			mCurRecord.setShortContent(pageTitle);
			mCurRecord.setTime(System.currentTimeMillis());
			// For type 1 the record is only saved; type 0 also clears the wait flag, shows a
			// dialog and starts reading.
			if (loadUrlType == 1) {
				//等待获取URL链接内容
				ReadRecordDao.getInstance().update(mCurRecord);
			} else {
				mCurRecord.setWait(0); //获取url内容
				ReadRecordDao.getInstance().update(mCurRecord);
				// Posted through mHandler because this method is not on the thread that owns the
				// Handler.
				mHandler.post(new Runnable() {
					public void run() {
						StateNotifyManager.getInstance().showNotifyDialog(MethodsUtil.getStartSpeakPromptStr());
					}
				});
				preview(content);
			}
			// Re-enables loadWaitUrl; this is not reached on the reschedule path.
			loadSuccess = true;
		}
	}

	private void injectGetSource(WebView view) {
		if (view == null) return;
		try {
			// EXTRACT_JS is an immediately invoked function, so its return value becomes the
			// second argument; java_obj must match the name given to addJavascriptInterface.
			view.loadUrl("javascript:window.java_obj.getSource(document.title," + EXTRACT_JS + ",document.head.innerHTML);");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public WebView getWebView() {
		return mWebView;
	}

	//初始化加载URL的webView
	public void setWebView(WebView mWebView) {
		// Configures the view for extraction; the load methods depend on this having been called
		// first.
		this.mWebView = mWebView;
		WebSettings webSettings = this.mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持js
		webSettings.setDomStorageEnabled(true);
		// Compatibility mode lets some http subresources load on https pages.
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		//添加自定义JS（取网页正文）
		this.mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");

		//设置Web视图
		this.mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.writeLog("WebExtract", "progress=" + newProgress);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage cmsg) {
				LogUtil.writeLog("WebExtract", "JS: " + cmsg.message() + " @" + cmsg.sourceId() + ":" + cmsg.lineNumber());
				// Returning true marks the message handled, so it is only logged here.
				return true;
			}
		});

		this.mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Only http and https links are followed, inside this same view; returning true
				// stops the WebView handling any link itself, so other schemes are ignored.
				if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
					webView.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
				super.onPageStarted(webView, s, bitmap);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("WebExtract", "onPageFinished progress=" + view.getProgress());
				// Only a finish reported at progress 100 schedules extraction.
				if (view.getProgress() != 100) {
					Log.d("WebExtract", "onPageFinished: progress!=100, skip inject" );
					return;
				}
				mExtractWebView = view;
				// Each finished page gets a fresh retry budget.
				mExtractRetry = 0;
				Log.d("WebExtract", "schedule inject in " + EXTRACT_DELAY_MS + "ms" );
				// The first injection is also delayed 800 ms, giving the page's scripts time to
				// fill the DOM.
				view.postDelayed(new Runnable() {
					public void run() {
						injectGetSource(view);
					}
				}, EXTRACT_DELAY_MS);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops a page with a certificate error from loading.
				handler.cancel();
			}
		});
	}

	/**
	 * With no network it only shows a dialog and leaves all state unchanged.
	 */
	public void loadUrl(ModelReadRecord mCurRecord) {
		//没网情况
		if (!NetworkManager.checkNetworkAvailable(MyApp.mInstance)) {
			StateNotifyManager.getInstance().showNotifyDialog("检测到当前没有网络,无法获取网页内容朗读!");
			return;
		}
		// Unlike loadWaitUrl, this ignores loadSuccess and replaces any pending record.
		loadUrlType = 0;
		loadSuccess = false;
		this.mCurRecord = mCurRecord;
		StateNotifyManager.getInstance().showNotifyDialog("正在获取网址内容,获取成功后将自动开始朗读,请稍候...");
		mWebView.loadUrl(mCurRecord.getUrl());
	}

	public void loadWaitUrl(ModelReadRecord mCurRecord) {
		//没网情况
		if (!NetworkManager.checkNetworkAvailable(MyApp.mInstance)) {
			return;
		}
		// A load already in flight makes this call drop the record without queuing it.
		if (!loadSuccess) {
			return;
		}
		loadUrlType = 1;
		loadSuccess = false;
		this.mCurRecord = mCurRecord;
		mWebView.loadUrl(mCurRecord.getUrl());
	}

	//预览朗读
	private void preview(String content) {
		File file = MyApp.mInstance.getDir("readingChapterContent", Context.MODE_PRIVATE);
		String path = file.getAbsolutePath() + File.separator + "novelPreviewTemp.txt";
		try {
			// Written as GBK; if the write throws, playback is not started.
			FileUtil.writeToFile(path, content, false, "GBK");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		ModelTxtBook mBook = new ModelTxtBook();
		mBook.setBookName("文字朗读神器");
		mBook.setDownloadPath(path);
		NovelPreviewPlayerEngineManager.getInstance().setManualStop(false);
		// Starts reading the temporary book from position 0.
		NovelPreviewMananger.getInstance().startReadBook(mBook, 0, false);
	}

	public ModelReadRecord getCurRecord() {
		return mCurRecord;
	}

	public void setCurRecord(ModelReadRecord mCurRecord) {
		this.mCurRecord = mCurRecord;
	}
}
