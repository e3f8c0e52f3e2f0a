/*
 * Wraps the single message to be sent again; the constructor stores it and getMessage returns that
 * same reference.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 重发消息
 */
public class QChatResendMessageParam {

    private final QChatMessage message;

    public QChatResendMessageParam(QChatMessage message) {
        this.message = message;
    }

    public QChatMessage getMessage() {
        return message;
    }
}
