package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.result.QChatDeleteMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatRevokeMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMessageResult;

/**
 * Changes a message: status 1 revokes it, 2 deletes it, 0 keeps the status, 10000 and above is a
 * custom status.
 */
public class UpdateMessageTask extends QChatTask<ProtoProperty> {

    /**
     * Picks only the result type; the cache is updated the same way for every status.
     */
    private final int status;

    // the server this SDK links to keeps no postscript of an update, so updateParam is not sent
    public UpdateMessageTask(ProtoProperty updateParam, ProtoProperty message, int status) {
        // Only the message property is carried to the server.
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Caches the updated message from the answer's first property; an empty answer throws.
     */
    @Override
    public void onSuccess(BizResponse response) {
        QChatMessageCacheManager.getInstance().save(((MessageListResponse) response).getMessageProperties().get(0));
    }

    /**
     * Status 1 gives a revoke result and 2 a delete result. Status 0 and custom statuses of 10000
     * and above both give an update result.
     */
    @Override
    public Object toResult(BizResponse response) {
        QChatMessage message = ((MessageListResponse) response).getMessages().get(0);
        return status == 1 ? new QChatRevokeMessageResult(message)
                : status == 2 ? new QChatDeleteMessageResult(message) : new QChatUpdateMessageResult(message);
    }
}
