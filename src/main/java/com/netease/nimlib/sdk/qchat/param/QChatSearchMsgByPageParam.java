/*
 * Collects one page request for a keyword search: keyword, server, channel, an optional page size
 * and the token that picks the page; every field is fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 按关键字分页搜索服务器的消息，channelId 为 0 时搜索所有频道；pageToken 为上一页结果中的值，首页为空
 */
public class QChatSearchMsgByPageParam {

    private final String keyword;
    private final long serverId;
    private final long channelId;
    /**
     * Boxed, so null means no size was given, which stays distinct from any number.
     */
    private final Integer limit;
    /**
     * To fetch the next page, pass the getPageToken value from the previous
     * QChatSearchMsgByPageResult when its isHasMore is true.
     */
    private final String pageToken;

    public QChatSearchMsgByPageParam(String keyword, long serverId, long channelId, Integer limit, String pageToken) {
        this.keyword = keyword;
        this.serverId = serverId;
        this.channelId = channelId;
        this.limit = limit;
        this.pageToken = pageToken;
    }

    public String getKeyword() {
        return keyword;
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

    public String getPageToken() {
        return pageToken;
    }
}
