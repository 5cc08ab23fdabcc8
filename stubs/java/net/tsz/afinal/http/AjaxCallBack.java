// Replacement for afinal's HTTP callback (net.tsz.afinal): called on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count: whole size in bytes (-1 if unknown), current: bytes in the file so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
