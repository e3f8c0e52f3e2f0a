package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.biz.BizRequest;

/**
 * A signalling request that carries the caller's params.
 */
public abstract class ParamsRequest<P> extends BizRequest {

    /**
     * Held as passed, not copied, so later changes to a mutable params object show through.
     */
    private final P params;

    protected ParamsRequest(P params) {
        this.params = params;
    }

    public P getParams() {
        return params;
    }
}
