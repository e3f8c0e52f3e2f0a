/*
 * Immutable query values. The message is named by its server id, so only messages that already
 * have one, after sending, can be queried.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 查询某种快捷评论的评论人，limit 为空时不限
 */
public class QChatGetCommentatorsParam {

    private final long serverId;
    private final long channelId;
    private final long messageServerId;
    private final int type;
    /**
     * A boxed Integer so it can be null. Unboxing a null limit to int throws NullPointerException,
     * so readers must check for null first.
     */
    private final Integer limit;

    public QChatGetCommentatorsParam(long serverId, long channelId, long messageServerId, int type, Integer limit) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.messageServerId = messageServerId;
        this.type = type;
        this.limit = limit;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getMessageServerId() {
        return messageServerId;
    }

    public int getType() {
        return type;
    }

    public Integer getLimit() {
        return limit;
    }
}
