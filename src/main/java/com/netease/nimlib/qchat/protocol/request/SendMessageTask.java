/*
 * One request class carries three kinds of send, and the public constructor used fixes the kind.
 * The kind decides both whether the answer is cached and which result type is built. Every kind
 * reads the first property of the MessageListResponse, so an empty answer throws in toResult, and
 * for messages in onSuccess as well.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.qchat.protocol.QChatParamConverter;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.param.QChatSendSystemNotificationParam;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendSystemNotificationResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendTypingEventResult;

/**
 * Sends something to a channel: a message, a system notification or a typing event.
 */
public class SendMessageTask extends QChatTask<ProtoProperty> {

    /**
     * Kind codes are kept in the kind field, and onSuccess and toResult branch on them.
     */
    public static final int MESSAGE = 0;
    public static final int SYSTEM_NOTIFICATION = 1;
    public static final int TYPING_EVENT = 2;

    private final int kind;

    /**
     * This constructor is reached only through the public constructors, so kind always comes
     * paired with the property built for it.
     */
    private SendMessageTask(int kind, ProtoProperty property) {
        super(property);
        this.kind = kind;
    }

    public SendMessageTask(QChatMessageImpl message) {
        this(MESSAGE, message.toProperty());
    }

    public SendMessageTask(QChatSystemNotificationImpl notification) {
        this(SYSTEM_NOTIFICATION, notification.toProperty());
    }

    public SendMessageTask(QChatSendSystemNotificationParam param) {
        this(SYSTEM_NOTIFICATION, QChatParamConverter.toSendSystemNotificationProperty(param));
    }

    /**
     * Any raw ProtoProperty passed here is treated as a typing event. A message or notification
     * has to go through its own constructor to get the right kind.
     */
    public SendMessageTask(ProtoProperty typingEvent) {
        this(TYPING_EVENT, typingEvent);
    }

    public int getKind() {
        return kind;
    }

    @Override
    public void onSuccess(BizResponse response) {
        if (kind == MESSAGE) {
            // Only a sent message is saved to the message cache; notifications and typing events
            // leave it untouched.
            QChatMessageCacheManager.getInstance().save(((MessageListResponse) response).getMessageProperties().get(0));
        }
    }

    @Override
    public Object toResult(BizResponse response) {
        ProtoProperty sent = ((MessageListResponse) response).getMessageProperties().get(0);
        // Any kind other than MESSAGE or SYSTEM_NOTIFICATION falls through to the typing-event
        // result, which keeps only the long under tag 7 of the answer.
        return kind == MESSAGE ? new QChatSendMessageResult(QChatMessageImpl.fromProperty(sent))
                : kind == SYSTEM_NOTIFICATION ? new QChatSendSystemNotificationResult(new QChatSystemNotificationImpl(sent))
                : new QChatSendTypingEventResult(sent.getLong(7));
    }
}
