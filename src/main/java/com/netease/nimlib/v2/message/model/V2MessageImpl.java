/*
 * A minimal V2 message: the stored local id plus a conversation id in "type|target" form.
 * MessageConverter builds it from a stored message.
 */
package com.netease.nimlib.v2.message.model;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

public class V2MessageImpl implements V2NIMMessage {

    // the local id of the message
    private final long messageId;
    private final String conversationId;

    public V2MessageImpl(long messageId, String conversationId) {
        this.messageId = messageId;
        this.conversationId = conversationId;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
