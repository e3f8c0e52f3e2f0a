/*
 * Wraps an ordered message list and is the base for the mentioned-me and paged-search results,
 * which pass their lists up through super.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import java.util.List;

/**
 * 按时间排序的消息
 */
public class QChatGetMessageHistoryResult {

    private final List<QChatMessage> messages;

    public QChatGetMessageHistoryResult(List<QChatMessage> messages) {
        this.messages = messages;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }
}
