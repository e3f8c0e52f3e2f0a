/*
 * Extends the message-list result with paging state; when isHasMore is true, put getPageToken into
 * the next QChatSearchMsgByPageParam to fetch the following page.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.List;

/**
 * 一页搜索结果；hasMore 时以 pageToken 查询下一页
 */
public class QChatSearchMsgByPageResult extends QChatGetMessageHistoryResult {

    private final boolean hasMore;
    private final String pageToken;

    public QChatSearchMsgByPageResult(List<QChatMessage> messages, boolean hasMore, String pageToken) {
        super(messages);
        this.hasMore = hasMore;
        this.pageToken = pageToken;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getPageToken() {
        return pageToken;
    }
}
