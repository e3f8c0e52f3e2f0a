/*
 * GetQuickCommentsTask keys these details by getMsgIdServer in its result map.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.util.List;
import java.util.Map;

/**
 * 一条消息的快捷评论
 */
public interface QChatMessageQuickCommentDetail {

    long getMsgIdServer();

    // 每种评论类型的评论人，人数即评论数
    Map<Integer, List<String>> getCommentAccounts();
}
