package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 删除：更新消息状态为 2；delete is an update of the message's status; the message as it is after it
 */
public class QChatDeleteMessageResult extends QChatUpdateMessageResult {

    /**
     * Adds nothing to its parent; getMessage returns the message after deletion.
     */
    public QChatDeleteMessageResult(QChatMessage message) {
        super(message);
    }
}
