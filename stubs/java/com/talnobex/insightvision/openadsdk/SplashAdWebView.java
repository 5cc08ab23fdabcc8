// Stand-in for the insightvision ad-mediation SDK part: the ad landing-page WebView, which may or may not open other apps.
package com.talnobex.insightvision.openadsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SplashAdWebView extends WebView {
    private boolean allowedToCallExternalApp;

    public SplashAdWebView(Context context) {
        super(context);
    }

    public SplashAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAllowedToCallExternalApp() {
        return allowedToCallExternalApp;
    }

    public void setAllowedToCallExternalApp(boolean allowed) {
        allowedToCallExternalApp = allowed;
    }
}
