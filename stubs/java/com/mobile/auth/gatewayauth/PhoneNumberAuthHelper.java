// Stand-in for the Aliyun one-click phone login SDK (com.mobile.auth.gatewayauth): one-click login is not available, every request reports failure so the phone-code login is used.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    /** What every failure carries. */
    private static final String NOT_AVAILABLE_CODE = "600011";
    private static final String NOT_AVAILABLE_MSG = "一键登录不可用";
    private static final String NOT_AVAILABLE = "{\"code\":\"" + NOT_AVAILABLE_CODE + "\",\"msg\":\"" + NOT_AVAILABLE_MSG + "\"}";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** The environment check fails: reported to the current listener. */
    public void checkEnvAvailable(int type) {
        reportFailed();
    }

    /**
     * Shows no login page here; the Aliyun SDK opens its authorization page and returns the token
     * through the listener.
     */
    public void getLoginToken(Context context, int timeout) {
        reportFailed();
    }

    /**
     * Always fails with an empty vendor here, while the Aliyun SDK prefetches the number and may
     * succeed.
     */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener preListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                preListener.onTokenFailed("", NOT_AVAILABLE_MSG);
            }
        });
    }

    /** No login page is ever shown. */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    private void reportFailed() {
        final TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onTokenFailed(NOT_AVAILABLE);
            }
        });
    }
}
