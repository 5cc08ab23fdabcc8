// Stand-in for the Aliyun one-click phone login SDK (com.mobile.auth.gatewayauth): number prefetch listener.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String errorMsg);
}
