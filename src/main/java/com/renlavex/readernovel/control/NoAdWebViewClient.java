/*
 * A WebViewClient that answers each request whose URL AdBlocker.isAd flags with an empty
 * text/plain body, so that resource loads as nothing. Every other request, including a null
 * request or URL, goes to the default handling.
 */
package com.renlavex.readernovel.control;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlavex.txtreader.util.AdBlocker;

import java.io.ByteArrayInputStream;

/**
 * 拦截广告域名请求的WebViewClient，域名列表由AdBlocker.init加载
 */
public class NoAdWebViewClient extends WebViewClient {

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		if (request != null && request.getUrl() != null && AdBlocker.isAd(request.getUrl().toString())) {
			return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
		}
		return super.shouldInterceptRequest(view, request);
	}
}
