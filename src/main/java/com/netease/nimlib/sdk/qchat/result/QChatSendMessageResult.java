/*
 * Wraps the one message returned after a successful send; getSentMessage returns the stored
 * reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 发送成功的消息，带服务端消息id和时间
 */
public class QChatSendMessageResult {

    private final QChatMessage sentMessage;

    public QChatSendMessageResult(QChatMessage sentMessage) {
        this.sentMessage = sentMessage;
    }

    public QChatMessage getSentMessage() {
        return sentMessage;
    }
}
