package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Property tags: 1 serverId, 2 channelId, 3 fromTime, 4 toTime (0 none), 5 limit, 6 reverse (1/0).
 */
public class GetMessageHistoryTask extends QChatTask<ProtoProperty> {

    private final boolean includeLocalMessages;

    public GetMessageHistoryTask(ProtoProperty property, boolean includeLocalMessages) {
        super(property);
        this.includeLocalMessages = includeLocalMessages;
    }

    // the fetched messages are cached first, so the local ones read here include them
    @Override
    public void onSuccess(BizResponse response) {
        // Every fetched message is saved, which also fills cached messages waiting on it as their
        // reply or thread.
        for (ProtoProperty message : ((MessageListResponse) response).getMessageProperties()) {
            QChatMessageCacheManager.getInstance().save(message);
        }
    }

    /**
     * The server's page; with local messages, the cached ones of the window that it lacks join
     * it, in the same order and up to the same limit.
     */
    @Override
    public Object toResult(BizResponse response) {
        List<QChatMessage> messages = ((MessageListResponse) response).getMessages();
        if (includeLocalMessages) {
            // The request's own property: its tags set the window, the order and the limit of the
            // merge.
            ProtoProperty query = getData();
            // The server's messages are added first, so a cached copy with the same uuid is
            // skipped.
            Set<String> uuids = new HashSet<>();
            for (QChatMessage message : messages) {
                uuids.add(message.getUuid());
            }
            for (QChatMessageCache cache : QChatMessageCacheManager.getInstance().getCaches(query.getLong(1), query.getLong(2))) {
                QChatMessage message = cache.getMessage();
                long time = message.getTime();
                // The window includes both ends, and toTime 0 means no upper bound; uuids.add runs
                // last, so only in-window messages are marked.
                if (time >= query.getLong(3) && (query.getLong(4) == 0 || time <= query.getLong(4)) && uuids.add(message.getUuid())) {
                    messages.add(message);
                }
            }
            Comparator<QChatMessage> byTime = (a, b) -> Long.compare(a.getTime(), b.getTime());
            // Reverse 1 sorts oldest first; otherwise newest first.
            Collections.sort(messages, query.getLong(6) == 1 ? byTime : Collections.reverseOrder(byTime));
            // Example: with limit 100, 60 fetched and 70 extra cached in the window, the first 100
            // after sorting are kept; limit 0 gives an empty list.
            messages = messages.subList(0, Math.min(messages.size(), (int) query.getLong(5)));
        }
        return new QChatGetMessageHistoryResult(messages);
    }
}
