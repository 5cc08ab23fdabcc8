// Stand-in for the QQ connect SDK (com.tencent.tauth): QQ login is not available here, so login reports an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private static final int ERROR_NOT_AVAILABLE = -6;

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static void setIsPermissionGranted(boolean granted, String model) {
    }

    /** No QQ activity is ever started, so there is no result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Reports the login as not available through listener.onError, posted to the main thread. */
    public int login(Activity activity, String scope, final IUiListener listener, boolean qrcode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ登录不可用", null));
            }
        });
        return ERROR_NOT_AVAILABLE;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public void setOpenId(String openId) {
    }

    public QQToken getQQToken() {
        return token;
    }
}
