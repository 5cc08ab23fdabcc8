// Stand-in for the Aliyun one-click phone login SDK (com.mobile.auth.gatewayauth): token result listener.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
