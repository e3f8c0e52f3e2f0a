/*
 * Immutable holder of the messages to query; GetMessageThreadInfosTask keys its answer by message
 * uuid.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import java.util.List;

/**
 * 查询消息的子区信息
 */
public class QChatGetMessageThreadInfosParam {

    private final List<QChatMessage> messages;

    public QChatGetMessageThreadInfosParam(List<QChatMessage> messages) {
        this.messages = messages;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }
}
