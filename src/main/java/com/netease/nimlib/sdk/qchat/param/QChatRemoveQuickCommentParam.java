/*
 * Names the message a quick comment belongs to and the comment's int type; both are fixed at
 * construction and returned unchanged by the getters.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 删除快捷评论
 */
public class QChatRemoveQuickCommentParam {

    private final QChatMessage commentMessage;
    private final int type;

    public QChatRemoveQuickCommentParam(QChatMessage commentMessage, int type) {
        this.commentMessage = commentMessage;
        this.type = type;
    }

    public QChatMessage getCommentMessage() {
        return commentMessage;
    }

    public int getType() {
        return type;
    }
}
