package com.netease.nimlib.biz;

import com.netease.nimlib.biz.response.BizResponse;

/**
 * A request to the server.
 */
public abstract class BizRequest {

    /**
     * Keeps what a successful response carries in the SDK's caches; most requests keep nothing.
     */
    public void onSuccess(BizResponse response) {
    }

    /**
     * The result that the caller gets, made from a successful response; null when there is none.
     */
    public Object toResult(BizResponse response) {
        // Requests with nothing to return keep this default, and their caller gets null as the
        // result.
        return null;
    }
}
