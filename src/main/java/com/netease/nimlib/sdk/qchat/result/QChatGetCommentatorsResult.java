/*
 * Wraps the list of commentator account ids from one query; the list is held by reference and
 * returned unchanged.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.util.List;

/**
 * 评论人账号
 */
public class QChatGetCommentatorsResult {

    private final List<String> commentators;

    public QChatGetCommentatorsResult(List<String> commentators) {
        this.commentators = commentators;
    }

    public List<String> getCommentators() {
        return commentators;
    }
}
