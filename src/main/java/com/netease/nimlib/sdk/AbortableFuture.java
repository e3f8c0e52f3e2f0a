/*
 * A call future that can also be aborted; downloadAttachment is the call that returns it.
 */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
