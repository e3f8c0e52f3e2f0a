/*
 * Holds the list exactly as given, with no copy or check. The wildcard type lets callers pass a
 * list of any QChatMessage subtype.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.List;

/**
 * 查询消息是否@了当前账号，消息须属于同一服务器
 */
public class QChatAreMentionedMeMessagesParam {

    private final List<? extends QChatMessage> messages;

    public QChatAreMentionedMeMessagesParam(List<? extends QChatMessage> messages) {
        this.messages = messages;
    }

    public List<? extends QChatMessage> getMessages() {
        return messages;
    }
}
