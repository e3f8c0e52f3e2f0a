/*
 * Immutable query values with an isValid check that a caller can run before sending.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 查询频道中@当前账号的消息，limit 为空时不限
 */
public class QChatGetMentionedMeMessagesParam {

    private final long serverId;
    private final long channelId;
    private final Integer limit;

    public QChatGetMentionedMeMessagesParam(long serverId, long channelId, Integer limit) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.limit = limit;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * Zero or negative ids fail, and a limit of 0 fails but a null limit passes. For example, (5,
     * 7, null) is valid and (5, 7, 0) is not.
     */
    public boolean isValid() {
        return serverId > 0 && channelId > 0 && (limit == null || limit > 0);
    }
}
