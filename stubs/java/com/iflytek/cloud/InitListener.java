// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): engine init listener, code 0 on success.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
