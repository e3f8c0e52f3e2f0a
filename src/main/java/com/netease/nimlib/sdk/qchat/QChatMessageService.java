/*
 * Declares QChat operations on messages and system notifications: sending, resending, replying,
 * updating, revoking and deleting, plus queries for history, threads, quick comments, mentions and
 * referenced messages. It also covers a local message cache and a string store, both addressed by
 * server id and channel id. Most calls return a future, while the cache and string calls return
 * their value directly or nothing. Results are built by the request classes in the protocol
 * package from the properties of a MessageListResponse.
 */
package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.sdk.qchat.param.QChatAddQuickCommentParam;
import com.netease.nimlib.sdk.qchat.param.QChatAreMentionedMeMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatDownloadAttachmentParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetCommentatorsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetLastMessageOfChannelsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMentionedMeMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryByIdsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageThreadInfosParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetQuickCommentsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetReferMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetThreadMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkSystemNotificationsReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveQuickCommentParam;
import com.netease.nimlib.sdk.qchat.param.QChatReplyMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatResendMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatResendSystemNotificationParam;
import com.netease.nimlib.sdk.qchat.param.QChatRevokeMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchMsgByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendSystemNotificationParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendTypingEventParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateSystemNotificationParam;
import com.netease.nimlib.sdk.qchat.result.QChatAreMentionedMeMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatDeleteMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetCommentatorsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetLastMessageOfChannelsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMentionedMeMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageThreadInfosResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetQuickCommentsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetReferMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetThreadMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatRevokeMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchMsgByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendSystemNotificationResult;
import com.netease.nimlib.sdk.qchat.result.QChatSendTypingEventResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateSystemNotificationResult;

import java.util.List;

/**
 * 圈组消息服务；异步方法的结果由返回的 future 的回调给出
 */
public interface QChatMessageService {
    /**
     * The param names the commented message and an integer comment type, and the future carries no
     * value.
     */
    InvocationFuture<Void> addQuickComment(QChatAddQuickCommentParam param);

    /**
     * The param holds a wildcard list, so a list of any QChatMessage subtype can be passed.
     */
    InvocationFuture<QChatAreMentionedMeMessagesResult> areMentionedMeMessages(QChatAreMentionedMeMessagesParam param);

    void clearMessageCache();

    void clearMsgNotify();

    /**
     * QChatDeleteMessageResult is what UpdateMessageTask builds when its status is 2. The param
     * also carries a QChatUpdateParam.
     */
    InvocationFuture<QChatDeleteMessageResult> deleteMessage(QChatDeleteMessageParam param);

    /**
     * Works on the string kept per server and channel, together with getTextCache and
     * insertOrReplaceTextCache.
     */
    boolean deleteTextCache(long serverId, long channelId);

    /**
     * This is the only call returning an AbortableFuture, so only an attachment download can be
     * aborted through its future.
     */
    AbortableFuture<Void> downloadAttachment(QChatDownloadAttachmentParam param);

    /**
     * The message is named by its server-side id, not its uuid, so it must have one, which a
     * message gets only once it has been sent.
     */
    InvocationFuture<QChatGetCommentatorsResult> getCommentators(QChatGetCommentatorsParam param);

    /**
     * Takes one server id and many channel ids per call.
     */
    InvocationFuture<QChatGetLastMessageOfChannelsResult> getLastMessageOfChannels(QChatGetLastMessageOfChannelsParam param);

    /**
     * The param's isValid accepts only positive server and channel ids and a null or positive
     * limit.
     */
    InvocationFuture<QChatGetMentionedMeMessagesResult> getMentionedMeMessages(QChatGetMentionedMeMessagesParam param);

    /**
     * Returns the same list type as getMessageCacheBlock, but through a future.
     */
    InvocationFuture<List<QChatMessageCache>> getMessageCache(long serverId, long channelId);

    /**
     * Returns the cached entries of one channel directly instead of through a future.
     */
    List<QChatMessageCache> getMessageCacheBlock(long serverId, long channelId);

    InvocationFuture<QChatGetMessageHistoryResult> getMessageHistory(QChatGetMessageHistoryParam param);

    /**
     * Shares its result type with getMessageHistory. Each wanted message is named by a refer
     * carrying both its uuid and its server id.
     */
    InvocationFuture<QChatGetMessageHistoryResult> getMessageHistoryByIds(QChatGetMessageHistoryByIdsParam param);

    /**
     * GetMessageThreadInfosTask builds this result as a map from message uuid to thread info.
     */
    InvocationFuture<QChatGetMessageThreadInfosResult> getMessageThreadInfos(QChatGetMessageThreadInfosParam param);

    /**
     * GetQuickCommentsTask builds this result keyed by message server id. It also saves each
     * detail in the message cache under the uuids of the matching requested messages.
     */
    InvocationFuture<QChatGetQuickCommentsResult> getQuickComments(QChatGetQuickCommentsParam param);

    /**
     * Takes a QChatMessageInternal, because only that type exposes the reply and thread refers to
     * look up.
     */
    InvocationFuture<QChatGetReferMessagesResult> getReferMessages(QChatGetReferMessagesParam param);

    String getTextCache(long serverId, long channelId);

    /**
     * GetThreadMessagesTask builds this result with the answer's first message as the root and the
     * rest as the thread's messages.
     */
    InvocationFuture<QChatGetThreadMessagesResult> getThreadMessages(QChatGetThreadMessagesParam param);

    boolean insertOrReplaceTextCache(long serverId, long channelId, String value);

    InvocationFuture<Void> markMessageRead(QChatMarkMessageReadParam param);

    InvocationFuture<Void> markSystemNotificationsRead(QChatMarkSystemNotificationsReadParam param);

    InvocationFuture<Void> removeQuickComment(QChatRemoveQuickCommentParam param);

    /**
     * Shares QChatSendMessageResult with sendMessage and resendMessage. SendMessageTask builds it
     * from the first answered property and saves that message in the cache.
     */
    InvocationFuture<QChatSendMessageResult> replyMessage(QChatReplyMessageParam param);

    InvocationFuture<QChatSendMessageResult> resendMessage(QChatResendMessageParam param);

    /**
     * Shares its result type with sendSystemNotification; SendMessageTask builds it without
     * touching the message cache.
     */
    InvocationFuture<QChatSendSystemNotificationResult> resendSystemNotification(QChatResendSystemNotificationParam param);

    /**
     * UpdateMessageTask builds this result when its status is 1.
     */
    InvocationFuture<QChatRevokeMessageResult> revokeMessage(QChatRevokeMessageParam param);

    /**
     * SearchMsgByPageTask trims the answer to the limit and sets hasMore and a next token only
     * when the server returned more. For example, with limit 20 and token 40, 21 matches give 20
     * messages and a next token of "60".
     */
    InvocationFuture<QChatSearchMsgByPageResult> searchMsgByPage(QChatSearchMsgByPageParam param);

    InvocationFuture<QChatSendMessageResult> sendMessage(QChatSendMessageParam param);

    InvocationFuture<QChatSendSystemNotificationResult> sendSystemNotification(QChatSendSystemNotificationParam param);

    /**
     * SendMessageTask builds this result from only the long under tag 7 of the answer. The
     * shortest gap between such events is set in SDKOptions.
     */
    InvocationFuture<QChatSendTypingEventResult> sendTypingEvent(QChatSendTypingEventParam param);

    /**
     * UpdateMessageTask builds this result for any status other than 1 and 2, and saves the
     * answered message in the cache.
     */
    InvocationFuture<QChatUpdateMessageResult> updateMessage(QChatUpdateMessageParam param);

    /**
     * UpdateSystemNotificationTask builds this result by wrapping the first answered property.
     */
    InvocationFuture<QChatUpdateSystemNotificationResult> updateSystemNotification(QChatUpdateSystemNotificationParam param);
}
