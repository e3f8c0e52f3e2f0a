/*
 * Immutable pair of the message to delete and a QChatUpdateParam, neither checked for null.
 * UpdateMessageTask builds the matching delete result when its status is 2.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 删除消息
 */
public class QChatDeleteMessageParam {

    private final QChatMessage message;
    private final QChatUpdateParam updateParam;

    public QChatDeleteMessageParam(QChatMessage message, QChatUpdateParam updateParam) {
        this.message = message;
        this.updateParam = updateParam;
    }

    public QChatMessage getMessage() {
        return message;
    }

    public QChatUpdateParam getUpdateParam() {
        return updateParam;
    }
}
