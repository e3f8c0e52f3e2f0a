/*
 * Turns the server's thread-info answer into a result map from message uuid to thread info. The
 * values are read straight off the protocol properties of the MessageListResponse, without
 * building message objects.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageThreadInfosParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageThreadInfosResult;

import java.util.HashMap;
import java.util.Map;

// the answer has a property a message: tag 13 its uuid, 1 its thread's message count, 2 the last one's time
public class GetMessageThreadInfosTask extends QChatTask<QChatGetMessageThreadInfosParam> {

    public GetMessageThreadInfosTask(QChatGetMessageThreadInfosParam param) {
        super(param);
    }

    @Override
    public Object toResult(BizResponse response) {
        Map<String, QChatMessageThreadInfo> infos = new HashMap<>();
        for (ProtoProperty info : ((MessageListResponse) response).getMessageProperties()) {
            // The count is read as a long and narrowed to int by the cast. A later property with
            // the same uuid replaces the earlier one, and an empty answer gives an empty map.
            infos.put(info.getString(13), new QChatMessageThreadInfo((int) info.getLong(1), info.getLong(2)));
        }
        return new QChatGetMessageThreadInfosResult(infos);
    }
}
