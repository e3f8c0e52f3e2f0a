/*
 * Immutable query values for one page of channel history. Every field is set once by the single
 * constructor and only read afterwards.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 查询历史消息：时间窗口内（toTime 为 0 时不限），默认从新到旧，limit 为空时 100 条；includeLocalMessages 时并入本地缓存中服务端未返回的消息
 */
public class QChatGetMessageHistoryParam {

    private final long serverId;
    private final long channelId;
    private final long fromTime;
    private final long toTime;
    private final Integer limit;
    private final boolean reverse;
    private final boolean includeLocalMessages;

    /**
     * Seven positional arguments, with four adjacent long ids and times, are easy to swap. The
     * order is server, channel, fromTime, toTime, limit, reverse and includeLocalMessages.
     */
    public QChatGetMessageHistoryParam(long serverId, long channelId, long fromTime, long toTime, Integer limit, boolean reverse, boolean includeLocalMessages) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.limit = limit;
        this.reverse = reverse;
        this.includeLocalMessages = includeLocalMessages;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public Integer getLimit() {
        return limit;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isIncludeLocalMessages() {
        return includeLocalMessages;
    }
}
