package com.netease.nimlib.qchat.message.remote;

import com.netease.nimlib.biz.BizRequest;
import com.netease.nimlib.invocation.ResponseHandle;
import com.netease.nimlib.qchat.RequestDispatcher;

/**
 * Base of the QChat services: each call is answered through its handle.
 */
public abstract class QChatBaseServiceRemote {

    protected ResponseHandle currentHandle() {
        return ResponseHandle.current();
    }

    protected void replyCode(ResponseHandle handle, int code) {
        handle.setResultCode(code).send();
    }

    protected void replyResult(ResponseHandle handle, int code, Object result) {
        handle.setResultCode(code).setResult(result).send();
    }

    // answers the current call with the request's result
    protected void sendRequest(BizRequest request) {
        // The handle is taken now, while the call is current, and answered later when the response
        // comes.
        RequestDispatcher.getInstance().send(request, currentHandle());
    }
}
