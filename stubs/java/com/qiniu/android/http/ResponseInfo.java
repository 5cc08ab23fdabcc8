// Replacement for the Qiniu upload SDK (com.qiniu.android): outcome of an upload.
package com.qiniu.android.http;

public final class ResponseInfo {
    /** HTTP status, -1 when no answer came. */
    public final int statusCode;
    /** null on success, otherwise what went wrong. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }
}
