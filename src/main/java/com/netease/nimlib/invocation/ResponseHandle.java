package com.netease.nimlib.invocation;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One call made through a service proxy, and its answer. While the service method runs, the
 * handle is its thread's current one. It answers once: to the call's V2 callbacks, and to the
 * callback set on it as the call's future.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ResponseHandle implements AbortableFuture<Object> {

    // The handle of the call now running on this thread. It is restored afterwards, so a nested
    // proxy call has its own.
    private static final ThreadLocal<ResponseHandle> CURRENT = new ThreadLocal<>();

    private final String method;
    private V2NIMSuccessCallback successCallback;
    private V2NIMFailureCallback failureCallback;
    private RequestCallback callback;
    private AbortableFuture abortable;
    // Defaults to 200, so send() without a code is a success.
    private int code = 200;
    private Object result;
    private String desc;
    private Throwable exception;
    private boolean answered;

    // If several arguments have the same callback type, the last one wins. One object implementing
    // both types serves as both callbacks.
    private ResponseHandle(String method, Object[] args) {
        this.method = method;
        for (Object arg : args == null ? new Object[0] : args) {
            if (arg instanceof V2NIMSuccessCallback) {
                successCallback = (V2NIMSuccessCallback) arg;
            }
            if (arg instanceof V2NIMFailureCallback) {
                failureCallback = (V2NIMFailureCallback) arg;
            }
        }
    }

    public static ResponseHandle current() {
        return CURRENT.get();
    }

    /**
     * Calls the service method with a new current handle. A method that returns a future gets the
     * handle itself, whose abort goes to the future the service gave; a failure of such a method
     * is its answer.
     */
    public static Object invoke(Object service, Method method, Object[] args) throws Throwable {
        ResponseHandle handle = new ResponseHandle(method.getName(), args);
        // Saved and restored in finally, so a proxy call made inside a service method leaves the
        // outer call's handle current.
        ResponseHandle previous = CURRENT.get();
        CURRENT.set(handle);
        // Decided by the declared return type, not by what the service returned.
        boolean future = InvocationFuture.class.isAssignableFrom(method.getReturnType());
        try {
            Object value = method.invoke(service, args);
            if (!future) {
                // For a non-future call the handle is dropped. Only code that kept current() can
                // answer its V2 callbacks.
                return value;
            }
            if (value instanceof AbortableFuture) {
                // Kept only for abort(). The caller's callback is set on the handle, not on this
                // future.
                handle.abortable = (AbortableFuture) value;
            }
        } catch (InvocationTargetException e) {
            if (!future) {
                // Rethrows the service's own exception rather than InvocationTargetException.
                throw e.getCause();
            }
            // For a future call the failure becomes the answer. onException reaches a callback
            // even if it is set later.
            handle.sendException(e.getCause());
        } finally {
            CURRENT.set(previous);
        }
        return handle;
    }

    /**
     * True when this is a call of the named method with both of its V2 callbacks.
     */
    public boolean isCallOf(String name) {
        // False when either V2 callback is missing from the arguments.
        return method.equals(name) && successCallback != null && failureCallback != null;
    }

    public ResponseHandle setResultCode(int code) {
        this.code = code;
        return this;
    }

    public ResponseHandle setResult(Object result) {
        this.result = result;
        return this;
    }

    // desc reaches only the V2 failure callback. A RequestCallback only gets the code.
    public void fail(int code, String desc) {
        this.desc = desc;
        setResultCode(code).send();
    }

    // answers with the failure that stopped the call
    public void sendException(Throwable exception) {
        this.exception = exception;
        send();
    }

    public void send() {
        RequestCallback target;
        synchronized (this) {
            // Only the first answer counts. Later calls to send, fail or sendException deliver
            // nothing.
            if (answered) {
                return;
            }
            answered = true;
            target = callback;
        }
        // Success needs both a 200 code and no exception.
        if (code == 200 && exception == null) {
            if (successCallback != null) {
                successCallback.onSuccess(result);
            }
        } else if (failureCallback != null) {
            failureCallback.onFailure(new V2NIMError(code, desc));
        }
        // Runs outside the lock, so a callback may call back into this handle. If no callback is
        // set yet, setCallback delivers later.
        deliver(target);
    }

    @Override
    public void setCallback(RequestCallback<Object> callback) {
        synchronized (this) {
            this.callback = callback;
            // A callback set before the answer is delivered by send. One set after is delivered
            // here, once.
            if (!answered) {
                return;
            }
        }
        deliver(callback);
    }

    private void deliver(RequestCallback target) {
        if (target == null) {
            return;
        }
        // An exception is reported before any code.
        if (exception != null) {
            target.onException(exception);
        } else if (code == 200) {
            target.onSuccess(result);
        } else {
            target.onFailed(code);
        }
    }

    @Override
    public boolean abort() {
        // False for non-future calls and when the service returned no abortable future.
        return abortable != null && abortable.abort();
    }
}
