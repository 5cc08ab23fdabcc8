// Stand-in for the Baidu OCR SDK (com.baidu.ocr): no OCR service here; no access token is granted and recognition finds no text.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

public class OCR {
    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Reports onError: the service is not available. */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError("文字识别服务不可用"));
            }
        });
    }

    /** Reports onResult with an empty word list. */
    public void recognizeGeneralBasic(GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new GeneralResult());
            }
        });
    }
}
