/*
 * Holds the messages to query. GetQuickCommentsTask reads this list back to find the uuids under
 * which it caches each answered detail.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import java.util.List;

/**
 * 查询消息的快捷评论
 */
public class QChatGetQuickCommentsParam {

    private final List<QChatMessage> messages;

    public QChatGetQuickCommentsParam(List<QChatMessage> messages) {
        this.messages = messages;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }
}
