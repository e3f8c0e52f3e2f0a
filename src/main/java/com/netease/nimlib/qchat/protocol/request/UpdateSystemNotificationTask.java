/*
 * Sends a notification's protocol property as the update request and wraps the first property of
 * the answer as the updated notification.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateSystemNotificationResult;

public class UpdateSystemNotificationTask extends QChatTask<ProtoProperty> {

    // as for messages, the update's postscript is not sent
    public UpdateSystemNotificationTask(ProtoProperty updateParam, ProtoProperty notification) {
        super(notification);
    }

    @Override
    public Object toResult(BizResponse response) {
        // An empty answer makes get(0) throw. Unlike UpdateMessageTask, nothing is written to a
        // cache here.
        return new QChatUpdateSystemNotificationResult(new QChatSystemNotificationImpl(((MessageListResponse) response).getMessageProperties().get(0)));
    }
}
