/*
 * Callback pair for delivering a typed result or an exception.
 */
package com.renlavex.readernovel.asynctask;

public interface OnRequestResponse<T> {
    void responseSuccess(T data);

    void responseFailure(Exception e);
}
