package com.netease.nimlib.sdk;

/**
 * The answer of a call, given to the callback once it comes; an answer that came before
 * setCallback is kept for it.
 */
public interface InvocationFuture<T> {
    /**
     * Results for every service call come through this callback.
     */
    void setCallback(RequestCallback<T> callback);
}
