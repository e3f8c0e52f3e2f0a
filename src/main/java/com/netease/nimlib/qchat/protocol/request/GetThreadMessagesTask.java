/*
 * Splits the thread-messages answer into its first message, the root, and the messages after it.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatGetThreadMessagesParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetThreadMessagesResult;

import java.util.List;

// the answer is the thread's root message, then its messages
public class GetThreadMessagesTask extends QChatTask<QChatGetThreadMessagesParam> {

    public GetThreadMessagesTask(QChatGetThreadMessagesParam param) {
        super(param);
    }

    @Override
    public Object toResult(BizResponse response) {
        List<QChatMessage> messages = ((MessageListResponse) response).getMessages();
        // The answer must hold at least the root, because an empty list makes get(0) throw
        // IndexOutOfBoundsException. With only the root, the rest is an empty subList view of the
        // converted list.
        return new QChatGetThreadMessagesResult(messages.get(0), messages.subList(1, messages.size()));
    }
}
