package com.netease.nimlib.v2.base;

import com.netease.nimlib.invocation.ResponseHandle;
import com.netease.nimlib.log.core.impl.NimLogger;

/**
 * Base of the V2 services: their methods answer the current call's callbacks through its handle.
 */
public abstract class BaseService {

    /**
     * True when the current call is apiName with both callbacks; a direct call, not made through
     * the SDK's service, has no handle and gets false.
     */
    protected boolean checkIsRegisterCallback(String apiName) {
        ResponseHandle handle = ResponseHandle.current();
        if (handle != null && handle.isCallOf(apiName)) {
            return true;
        }
        NimLogger.e(getClass().getSimpleName(), apiName + " has no registered callbacks");
        return false;
    }

    // fails the current call before any request is sent
    protected void reportFailure(int code) {
        // Expects a current handle, as there is after checkIsRegisterCallback returned true.
        ResponseHandle.current().fail(code, "invalid parameter");
    }

    /**
     * Returns the current call's handle; keep it to answer later through callSuccess or
     * callFailure.
     */
    protected ResponseHandle createResponseHandle() {
        return ResponseHandle.current();
    }

    /**
     * Sets the result and sends it in one call, so the callback sees this result.
     */
    protected void callSuccess(ResponseHandle handle, Object result) {
        handle.setResult(result).send();
    }

    protected void callFailure(ResponseHandle handle, int code, String desc) {
        handle.fail(code, desc);
    }
}
