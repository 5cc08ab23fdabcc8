// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): no speech service, so init and every speaking request report "component not installed".
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    /** iFlytek's "component not installed" error code. */
    private static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Posts onInit(ERROR_COMPONENT_NOT_INSTALLED) to the main thread. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ERROR_COMPONENT_NOT_INSTALLED);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /** Speaks nothing: posts onCompleted with the error and returns its code. */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(new SpeechError(ERROR_COMPONENT_NOT_INSTALLED, "语记朗读引擎未安装"));
            }
        });
        return ERROR_COMPONENT_NOT_INSTALLED;
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
