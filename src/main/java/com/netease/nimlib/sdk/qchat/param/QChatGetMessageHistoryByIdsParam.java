/*
 * Immutable query values: a server id, a channel id and refers that each carry a message's uuid
 * and server id.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
import java.util.List;

/**
 * 按服务端消息id查询历史消息
 */
public class QChatGetMessageHistoryByIdsParam {

    private final long serverId;
    private final long channelId;
    /**
     * Kept by reference with no copy, so later changes to the caller's list show through this
     * getter.
     */
    private final List<QChatMessageRefer> messageReferList;

    public QChatGetMessageHistoryByIdsParam(long serverId, long channelId, List<QChatMessageRefer> messageReferList) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.messageReferList = messageReferList;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public List<QChatMessageRefer> getMessageReferList() {
        return messageReferList;
    }
}
