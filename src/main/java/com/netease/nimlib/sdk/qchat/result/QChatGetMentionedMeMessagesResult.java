/*
 * Reuses the message-list holder of QChatGetMessageHistoryResult unchanged and adds no fields,
 * only a separate type for the mentioned-me query.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.List;

/**
 * @当前账号的消息，从新到旧
 */
public class QChatGetMentionedMeMessagesResult extends QChatGetMessageHistoryResult {

    public QChatGetMentionedMeMessagesResult(List<QChatMessage> messages) {
        super(messages);
    }
}
