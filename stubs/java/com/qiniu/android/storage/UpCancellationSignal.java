// Replacement for the Qiniu upload SDK (com.qiniu.android): asked while uploading whether to give up.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
