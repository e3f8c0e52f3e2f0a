package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.result.QChatSearchMsgByPageResult;

import java.util.List;

/**
 * Property tags: 1 serverId, 2 channelId (0 all), 3 keyword, 4 limit, 5 page token (the number of
 * matches before the page). The server answers up to limit + 1 matches, the last one only telling
 * that there are more.
 */
public class SearchMsgByPageTask extends QChatTask<ProtoProperty> {

    public SearchMsgByPageTask(ProtoProperty property) {
        super(property);
    }

    /**
     * Example: limit 20, token 40, answer of 21 gives hasMore, the first 20 and next "60". Answer
     * of 20 or fewer gives all of them, hasMore false, next null.
     */
    @Override
    public Object toResult(BizResponse response) {
        // The limit tag is narrowed to int before comparing with the list size.
        int limit = (int) getData().getLong(4);
        List<QChatMessage> messages = ((MessageListResponse) response).getMessages();
        boolean hasMore = messages.size() > limit;
        String next = hasMore ? String.valueOf(getData().getLong(5) + limit) : null;
        return new QChatSearchMsgByPageResult(hasMore ? messages.subList(0, limit) : messages, hasMore, next);
    }
}
