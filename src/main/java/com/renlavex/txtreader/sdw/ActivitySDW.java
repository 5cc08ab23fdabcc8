/*
 * Shows a mini-game page in a WebView. The game code comes from the launching intent, and a signed
 * login URL is built from the current account and loaded. Payment-app links are handed to the
 * system instead of the WebView. Back first walks the WebView history and closes the screen only
 * when there is none.
 */
package com.renlavex.txtreader.sdw;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlavex.txtreader.R;
import com.renlavex.txtreader.activity.ActivityFrame;
import com.renlavex.txtreader.manager.AccountManager;
import com.renlavex.txtreader.model.ModelUserInfo;
import com.renlavex.txtreader.util.MD5Util;
import com.renlavex.txtreader.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 小游戏
 */
public class ActivitySDW extends ActivityFrame {
	/**
	 * Intent extra key for the game code that initValues reads and getUrl sends as game_code.
	 */
	public static final String GAME_CODE = "game_code";

	private WebView mWebView;

	private String gameCode;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_sdw);
	}

	@Override
	protected void initValues() {
		gameCode = getIntent().getStringExtra(GAME_CODE);
	}

	@Override
	protected void initViews() {
		mWebView = (WebView) findViewById(R.id.webView);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("点开即玩小游戏");

		WebSettings settings = mWebView.getSettings();
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);

		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportMultipleWindows(true);

		// 兼容https和http
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Payment deep links are opened by an external activity instead of the WebView. If
				// no app handles them, startActivity throws and a toast asks the user to install
				// the app. Returning true keeps the WebView from loading the URL either way.
				if (url.startsWith("weixin://wap/pay?")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						MethodsUtil.showToast("未检测到微信客户端，请安装后重试。");
					}
					return true;
				} else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						MethodsUtil.showToast("未检测到支付宝客户端，请安装后重试。");
					}
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}

		});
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
	}

	@Override
	protected void initOver() {
		String url = getUrl(gameCode);
		mWebView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	private String getUrl(String code) {
		ModelUserInfo userInfo = AccountManager.getInstance().getUserInfo();

		// Example: account id 5 gives 1239, and the hash of "txtreader1239" is sent as third_uid,
		// so the same account always yields the same value.
		long userId = userInfo.getId() + 1234;
		String thirdUid = MD5Util.MD5Encode("txtreader" + userId, "utf-8");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// app_id：在平台的值
		list.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
		// 游戏编码
		list.add(new BasicNameValuePair("game_code", code));
		// 三方唯一ID
		list.add(new BasicNameValuePair("third_uid", thirdUid));
		if (userInfo.getNickName() != null && userInfo.getNickName().length() > 0) {
			list.add(new BasicNameValuePair("third_username", userInfo.getNickName()));
		}
		// The timestamp changes on every call, so each load produces a different query and
		// signature.
		list.add(new BasicNameValuePair("timestamp", System.currentTimeMillis() + ""));
		// 拼装URL
		String urlApp = URLEncodedUtils.format(list, "UTF-8");
		String urlAppDecode = "";
		try {
			urlAppDecode = URLDecoder.decode(urlApp, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			urlAppDecode = urlApp;
		}
		// 私钥：在平台获取的值
		String precode = "YOUR_SECRET_KEY";
		StringBuffer stepOneBuffer = new StringBuffer();
		stepOneBuffer.append(urlAppDecode).append(precode);
		// The sign is the lowercase MD5 of the decoded query with the key appended directly, with
		// no separator.
		String sign = MD5Util.MD5Encode(stepOneBuffer.toString(), "utf-8").toLowerCase();
		// 整合通讯参数
		return "https://account-api.yilewan.com/account/thirdParty/gameLogin/thirdPlay?" + urlApp + "&sign=" + sign;
	}
}
