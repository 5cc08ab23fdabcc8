// Replacement for the Qiniu upload SDK (com.qiniu.android): per-upload options.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    final Map<String, String> params;
    final String mimeType;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    /** params: extra form fields ("x:..." variables); checkCrc is not used. */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
