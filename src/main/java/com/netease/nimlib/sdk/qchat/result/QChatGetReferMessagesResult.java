/*
 * Returns two separate lookups, the message replied to and the thread root message; either one can
 * be null without the other, so callers check each getter on its own.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 引用的回复消息和子区根消息，未找到的为 null
 */
public class QChatGetReferMessagesResult {

    private final QChatMessage replyMessage;
    private final QChatMessage threadMessage;

    public QChatGetReferMessagesResult(QChatMessage replyMessage, QChatMessage threadMessage) {
        this.replyMessage = replyMessage;
        this.threadMessage = threadMessage;
    }

    public QChatMessage getReplyMessage() {
        return replyMessage;
    }

    public QChatMessage getThreadMessage() {
        return threadMessage;
    }
}
