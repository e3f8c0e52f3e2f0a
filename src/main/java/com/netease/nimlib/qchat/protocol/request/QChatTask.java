package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.BizRequest;

/**
 * A QChat request and what it carries to the server: a protocol property or the caller's param.
 */
public abstract class QChatTask<T> extends BizRequest {

    /**
     * Set once at construction; subclasses read it back through getData.
     */
    private final T data;

    protected QChatTask(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
