/*
 * Shows the ModelWeb passed in the intent, choosing in initOver how to present it. URLs ending in
 * .mp4 or .m3u8 go to an external ACTION_VIEW intent and the WebView is never set up. Otherwise
 * the WebView is configured and loads a bundled HTML asset or the URL itself. Links ending in .apk
 * are caught in shouldOverrideUrlLoading, confirmed in a dialog and passed to DownloadApkManager.
 * Back walks the WebView history before finishing, while the right button finishes at once.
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

public class ActivityWeb extends ActivityFrame {
	public static final String NO_CACHE = "nocache";
	public static final String WEB = "web";
	private WebView webView;
	private boolean noCache;
	private ModelWeb mWeb;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_webview);
	}

	@Override
	protected void initValues() {

		// Defaults to false, so the cache mode is changed only when the caller asks for it.
		noCache = getIntent().getBooleanExtra(NO_CACHE, false);
		// mWeb is used without a null check in setValuesForViews and initOver, so callers must put
		// a ModelWeb under WEB.
		mWeb = (ModelWeb) getIntent().getSerializableExtra(WEB);

	}

	@Override
	protected void initViews() {

		webView = (WebView) findViewById(R.id.webView);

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

		// video links are handed to an external player
		if (mWeb.getUrl() != null && (mWeb.getUrl().endsWith(".mp4") || mWeb.getUrl().endsWith(".m3u8"))) {
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(mWeb.getUrl()));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning here skips all WebView setup, so the page stays blank; canGoBack is then
			// false and back finishes the activity.
			return;
		}

		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		if (noCache == true) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Only the URL's end is tested, so an .apk link followed by a query string is not
				// caught.
				if (url != null && url.endsWith(".apk")) {

					String meString = "";
					// Any state other than WIFI, mobile data included, gets the warning text.
					if (NetworkManager.getNetworkState(mActivityFrame) != NetworkManager.NetworkState.WIFI) {
						meString = "当前非WIFI网络,你确认要下载吗?";

					} else {
						meString = "你确定要下载吗?";
					}

					DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", meString, "下载", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The download is named after the page title, not after anything in
							// the URL.
							ModelApp app = new ModelApp();
							app.setDownloadUrl(url);
							app.setName(mWeb.getTitle());

							try {
								DownloadApkManager.getInstance().startDownloadApk(app);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, "取消", null, true);
					// True stops the WebView from loading the .apk URL itself; false lets it load
					// every other link in place.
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
				// Any SSL error cancels the load, and the user is not asked.
				handler.cancel();
			}
		});

		// Zoom is turned off for these two titles whatever the network state, since the branches
		// below cover only some cases.
		if (mWeb.getTitle() != null && (mWeb.getTitle().equals("隐私政策") || mWeb.getTitle().equals("服务协议"))) {
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBuiltInZoomControls(false);
		}

		// bundled copies are used for the privacy policy when offline and always for the service agreement
		if (mWeb.getTitle() != null && mWeb.getTitle().equals("隐私政策")
				&& NetworkManager.checkNetworkAvailable(mActivityFrame) == false) {
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBuiltInZoomControls(false);
			String html = FileUtil.readAssestFile(mActivityFrame, "yinsi.html");
			// An empty base URL is passed, so relative links in the asset have no base to resolve
			// against.
			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		} else if (mWeb.getTitle() != null && mWeb.getTitle().equals("服务协议")) {
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBuiltInZoomControls(false);
			String html = FileUtil.readAssestFile(mActivityFrame, "xieyi.html");
			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		} else {
			webView.loadUrl(mWeb.getUrl());
		}

	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first, so it finishes only on the first page.
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}

		finish();
	}

	@Override
	protected void setAdapters() {

	}

}
