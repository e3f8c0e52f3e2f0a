/*
 * Builds a QChatGetLastMessageOfChannelsResult from the messages in a MessageListResponse, keyed
 * by each message's channel id.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.result.QChatGetLastMessageOfChannelsResult;

import java.util.HashMap;
import java.util.Map;

public class GetLastMessageOfChannelsTask extends QChatTask<ProtoProperty> {

    public GetLastMessageOfChannelsTask(ProtoProperty property) {
        super(property);
    }

    @Override
    public Object toResult(BizResponse response) {
        Map<Long, QChatMessage> lastMessages = new HashMap<>();
        for (QChatMessage message : ((MessageListResponse) response).getMessages()) {
            // When two messages share a channel, the later one in the list replaces the earlier; a
            // channel with no message gets no entry.
            lastMessages.put(message.getQChatChannelId(), message);
        }
        return new QChatGetLastMessageOfChannelsResult(lastMessages);
    }
}
