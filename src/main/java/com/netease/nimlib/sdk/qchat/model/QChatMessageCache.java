/*
 * QChatMessageService returns these as lists from getMessageCache and getMessageCacheBlock.
 */
package com.netease.nimlib.sdk.qchat.model;

/**
 * 本地缓存的一条消息，以及已缓存的回复、子区根消息和快捷评论
 */
public interface QChatMessageCache {

    QChatMessage getMessage();

    QChatMessageQuickCommentDetail getMessageQuickCommentDetail();

    QChatMessage getReplyMessage();

    QChatMessage getThreadMessage();
}
