package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 撤回：更新消息状态为 1；revoke is an update of the message's status; the message as it is after it
 */
public class QChatRevokeMessageResult extends QChatUpdateMessageResult {

    /**
     * Adds nothing to its parent; getMessage returns the message after revoking.
     */
    public QChatRevokeMessageResult(QChatMessage message) {
        super(message);
    }
}
