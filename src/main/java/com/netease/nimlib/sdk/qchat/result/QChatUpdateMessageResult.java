/*
 * Wraps the message after an update; the delete and revoke results extend it, so all three expose
 * that message through getMessage.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 更新后的消息
 */
public class QChatUpdateMessageResult {

    private final QChatMessage message;

    public QChatUpdateMessageResult(QChatMessage message) {
        this.message = message;
    }

    public QChatMessage getMessage() {
        return message;
    }
}
