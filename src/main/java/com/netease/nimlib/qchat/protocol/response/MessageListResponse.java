package com.netease.nimlib.qchat.protocol.response;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

/**
 * A successful QChat answer: the protocol properties of the messages, or of what else the request
 * asked for.
 */
public class MessageListResponse extends BizResponse {

    /**
     * Stored as given and handed out without copying.
     */
    private final List<ProtoProperty> messageProperties;

    /**
     * Always carries 200, so it stands only for a successful answer.
     */
    public MessageListResponse(List<ProtoProperty> messageProperties) {
        super(200);
        this.messageProperties = messageProperties;
    }

    public List<ProtoProperty> getMessageProperties() {
        return messageProperties;
    }

    /**
     * Parses every property as a message, anew on each call. Call it only when the request asked
     * for messages.
     */
    public List<QChatMessage> getMessages() {
        return CollectionUtils.transform(messageProperties, QChatMessageImpl::fromProperty);
    }
}
