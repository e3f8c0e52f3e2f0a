/*
 * Immutable pair of a message and a refer type. The message must be a QChatMessageInternal, since
 * only that type exposes the reply and thread refers to look up.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatMessageReferType;
import com.netease.nimlib.sdk.qchat.model.QChatMessageInternal;

/**
 * 查询消息引用的回复消息和子区根消息
 */
public class QChatGetReferMessagesParam {

    private final QChatMessageInternal message;
    private final QChatMessageReferType referType;

    public QChatGetReferMessagesParam(QChatMessageInternal message, QChatMessageReferType referType) {
        this.message = message;
        this.referType = referType;
    }

    public QChatMessageInternal getMessage() {
        return message;
    }

    public QChatMessageReferType getReferType() {
        return referType;
    }
}
