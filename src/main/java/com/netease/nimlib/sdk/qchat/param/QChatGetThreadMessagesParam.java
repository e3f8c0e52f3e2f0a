/*
 * Carries one message into the thread query; the constructor stores it and getMessage hands back
 * the same reference unchanged.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 查询子区根消息及其子区消息
 */
public class QChatGetThreadMessagesParam {

    private final QChatMessage message;

    public QChatGetThreadMessagesParam(QChatMessage message) {
        this.message = message;
    }

    public QChatMessage getMessage() {
        return message;
    }
}
