// Stand-in for the polyunion ad-mediation SDK part: init result callback.
package com.open.ad.polyunion.newedition.contract;

public interface InitSDKListener {
    void initializeSucceed();

    void initializeFail();
}
