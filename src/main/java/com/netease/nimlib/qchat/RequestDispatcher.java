package com.netease.nimlib.qchat;

import com.netease.nimlib.biz.BizDispatcher;
import com.netease.nimlib.biz.BizRequest;
import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.invocation.ResponseHandle;
import com.netease.nimlib.qchat.callback.QChatResponseCallback;

/**
 * Sends QChat requests through the SDK's link, as BizDispatcher does.
 */
public class RequestDispatcher {

    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    public void send(QChatResponseCallback callback) {
        BizDispatcher.getInstance().send(callback);
    }

    /**
     * Sends the request and answers the handle with the result it makes, or with the failure code.
     */
    public void send(BizRequest request, ResponseHandle handle) {
        // The base handling runs first, before toResult, so a result that reads the caches sees
        // what this response put there.
        send(new QChatResponseCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                super.onResponse(response);
                handle.setResultCode(response.getResultCode());
                // On failure the handle gets only the code, and its result stays unset.
                if (response.isSuccess()) {
                    handle.setResult(request.toResult(response));
                }
                // Reached for every response, success or not, so the call is always answered.
                handle.send();
            }
        });
    }
}
