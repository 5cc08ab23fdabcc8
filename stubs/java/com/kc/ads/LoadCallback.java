// Stand-in for the kc.ads ad-mediation SDK part: result of an ad request (each implementor overrides one form of the success call).
package com.kc.ads;

import com.kc.aw.lib.model.AdError;

public interface LoadCallback {
    default void onSuccess(Object data) {
    }

    default void onResult(Object data) {
    }

    void onError(AdError error);
}
