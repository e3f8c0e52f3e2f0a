package com.netease.nimlib.qchat;

import com.netease.nimlib.invocation.ResponseHandle;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.protocol.request.SendMessageTask;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;

/**
 * Sends messages; the handle is answered with the message as sent, with its server id and time.
 */
public class MessageSender {

    public static void send(QChatMessage message, ResponseHandle handle) {
        // The message must be a QChatMessageImpl, or the cast throws ClassCastException.
        RequestDispatcher.getInstance().send(new SendMessageTask((QChatMessageImpl) message), handle);
    }

    public static void sendByParam(QChatSendMessageParam param, ResponseHandle handle) {
        // The param is turned into a message first, so both ways go through the same task.
        send(param.toQChatMessage(), handle);
    }
}
