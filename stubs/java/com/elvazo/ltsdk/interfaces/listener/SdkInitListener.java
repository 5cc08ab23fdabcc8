// Stand-in for the LT ad-mediation SDK part: init result callback.
package com.elvazo.ltsdk.interfaces.listener;

public interface SdkInitListener {
    void onSdkInitSuccess();

    void onSdkInitFailed(int code, String msg);
}
