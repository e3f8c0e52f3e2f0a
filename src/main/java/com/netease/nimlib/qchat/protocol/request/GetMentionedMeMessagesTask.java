/*
 * Wraps the messages of a MessageListResponse, unchanged and in their order, in a
 * QChatGetMentionedMeMessagesResult; the request carries a ProtoProperty as its data.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMentionedMeMessagesResult;

public class GetMentionedMeMessagesTask extends QChatTask<ProtoProperty> {

    public GetMentionedMeMessagesTask(ProtoProperty property) {
        super(property);
    }

    @Override
    public Object toResult(BizResponse response) {
        return new QChatGetMentionedMeMessagesResult(((MessageListResponse) response).getMessages());
    }
}
