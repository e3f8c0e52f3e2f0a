package com.netease.nimlib.qchat.callback;

import com.netease.nimlib.biz.BizRequest;
import com.netease.nimlib.biz.callback.BizCallback;

/**
 * A QChat request and what to do with its response; the base keeps what a successful response
 * carries in the caches.
 */
public class QChatResponseCallback extends BizCallback {

    /**
     * Overriders call super.onResponse first to keep the caching the base does.
     */
    public QChatResponseCallback(BizRequest request) {
        super(request);
    }
}
