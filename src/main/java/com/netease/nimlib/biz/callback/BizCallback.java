package com.netease.nimlib.biz.callback;

import com.netease.nimlib.biz.BizRequest;
import com.netease.nimlib.biz.response.BizResponse;

/**
 * A request and what to do with its response. The base keeps what a successful response carries in
 * the SDK's caches and delivers nothing itself.
 */
public class BizCallback {

    private final BizRequest request;

    public BizCallback(BizRequest request) {
        this.request = request;
    }

    public BizRequest getRequest() {
        return request;
    }

    /**
     * Only a 200 response reaches request.onSuccess. A failure leaves the caches unchanged.
     */
    public void onResponse(BizResponse response) {
        if (response.isSuccess()) {
            request.onSuccess(response);
        }
    }
}
