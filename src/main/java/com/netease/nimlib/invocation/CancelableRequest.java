package com.netease.nimlib.invocation;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * The future of a call whose work can be stopped: abort stops the target. Its answer comes
 * through the handle of the call that made it.
 */
public abstract class CancelableRequest<T> implements AbortableFuture<Void> {

    protected final T target;
    /**
     * Must be constructed while ResponseHandle.invoke runs the service method. Outside that,
     * current() is null.
     */
    private final ResponseHandle handle = ResponseHandle.current();

    public CancelableRequest(T target) {
        this.target = target;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setCallback(RequestCallback<Void> callback) {
        // Raw cast: the Void callback's onSuccess receives whatever result the handle was given.
        handle.setCallback((RequestCallback) callback);
    }
}
