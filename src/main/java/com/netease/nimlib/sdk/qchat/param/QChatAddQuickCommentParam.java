/*
 * Immutable holder of the target message and an integer comment type. Both are set once by the
 * constructor, and neither is checked for null.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 添加快捷评论
 */
public class QChatAddQuickCommentParam {

    private final QChatMessage commentMessage;
    private final int type;

    public QChatAddQuickCommentParam(QChatMessage commentMessage, int type) {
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
