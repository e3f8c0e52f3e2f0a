/*
 * Pairs the new message with the message it answers, plus a resend flag read through isResend; all
 * three are set once in the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 回复消息：message 为新消息，replyMessage 为被回复的消息
 */
public class QChatReplyMessageParam {

    private final QChatMessage message;
    private final QChatMessage replyMessage;
    /**
     * Stored exactly as the caller passed it; nothing here derives it from the message's own
     * state.
     */
    private final boolean resend;

    public QChatReplyMessageParam(QChatMessage message, QChatMessage replyMessage, boolean resend) {
        this.message = message;
        this.replyMessage = replyMessage;
        this.resend = resend;
    }

    public QChatMessage getMessage() {
        return message;
    }

    public QChatMessage getReplyMessage() {
        return replyMessage;
    }

    public boolean isResend() {
        return resend;
    }
}
