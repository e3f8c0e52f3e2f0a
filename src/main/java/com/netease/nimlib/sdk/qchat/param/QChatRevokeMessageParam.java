/*
 * Pairs the message to revoke with a QChatUpdateParam carrying its postscript; the same
 * QChatUpdateParam type is also taken by the message-update and notification-update params.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 撤回消息
 */
public class QChatRevokeMessageParam {

    private final QChatMessage message;
    private final QChatUpdateParam updateParam;

    public QChatRevokeMessageParam(QChatMessage message, QChatUpdateParam updateParam) {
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
