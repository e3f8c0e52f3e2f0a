/*
 * Holds the server id, channel id and read-up-to timestamp for one mark-read call; all three are
 * primitive longs fixed at construction, so none can be null.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 标记频道消息已读至 ackTimestamp
 */
public class QChatMarkMessageReadParam {

    private final long serverId;
    private final long channelId;
    private final long ackTimestamp;

    /**
     * Arguments go in the order server, channel, timestamp; since all three are long, swapping two
     * of them still compiles.
     */
    public QChatMarkMessageReadParam(long serverId, long channelId, long ackTimestamp) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.ackTimestamp = ackTimestamp;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getAckTimestamp() {
        return ackTimestamp;
    }
}
