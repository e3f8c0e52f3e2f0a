/*
 * Returns the thread root message apart from the list of messages in that thread, answering the
 * query built with QChatGetThreadMessagesParam; both references are stored as given.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import java.util.List;

/**
 * 子区根消息及其子区消息
 */
public class QChatGetThreadMessagesResult {

    private final QChatMessage thread;
    private final List<QChatMessage> messages;

    public QChatGetThreadMessagesResult(QChatMessage thread, List<QChatMessage> messages) {
        this.thread = thread;
        this.messages = messages;
    }

    public QChatMessage getThread() {
        return thread;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }
}
