/*
 * Maps server-side message ids (long) to quick-comment details; the thread-info and mentioned-me
 * results are keyed by uuid instead, so lookups here need each message's server id.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessageQuickCommentDetail;
import java.util.Map;

/**
 * 每条消息（按服务端消息id）的快捷评论
 */
public class QChatGetQuickCommentsResult {

    private final Map<Long, QChatMessageQuickCommentDetail> messageQuickCommentDetailMap;

    public QChatGetQuickCommentsResult(Map<Long, QChatMessageQuickCommentDetail> messageQuickCommentDetailMap) {
        this.messageQuickCommentDetailMap = messageQuickCommentDetailMap;
    }

    public Map<Long, QChatMessageQuickCommentDetail> getMessageQuickCommentDetailMap() {
        return messageQuickCommentDetailMap;
    }
}
