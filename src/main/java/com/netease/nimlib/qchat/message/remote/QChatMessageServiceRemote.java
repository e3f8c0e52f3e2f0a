/*
 * Implements the QChat message service on the client side: most calls convert their parameter with
 * QChatParamConverter into a protocol task and hand it to sendRequest, while some first validate
 * input and reply an error code on the current ResponseHandle. Methods that return an
 * InvocationFuture return null, and the replies shown here go out through replyCode, replyResult
 * or the handle itself, including from RequestDispatcher callbacks that capture the handle before
 * the method returns. Two RateLimiter fields keyed by channel id throttle read marks and typing
 * events. Draft text and message caches are read and written synchronously through the cache and
 * database helpers.
 */
package com.netease.nimlib.qchat.message.remote;

import com.netease.nimlib.SdkConfigHolder;
import com.netease.nimlib.biz.download.DownloadManager;
import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.invocation.CancelableRequest;
import com.netease.nimlib.invocation.ResponseHandle;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.net.http.download.AttachmentDownloadRequest;
import com.netease.nimlib.net.http.download.NetDownloadManager;
import com.netease.nimlib.notify.NotifyManager;
import com.netease.nimlib.notify.NotifyType;
import com.netease.nimlib.qchat.AttachmentDownloader;
import com.netease.nimlib.qchat.MessageSender;
import com.netease.nimlib.qchat.QChatAccountManager;
import com.netease.nimlib.qchat.QChatServerCacheManager;
import com.netease.nimlib.qchat.RateLimiter;
import com.netease.nimlib.qchat.RequestDispatcher;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.cache.QChatMessageDBHelper;
import com.netease.nimlib.qchat.cache.QChatTextCacheDBHelper;
import com.netease.nimlib.qchat.callback.QChatResponseCallback;
import com.netease.nimlib.qchat.protocol.QChatParamConverter;
import com.netease.nimlib.qchat.protocol.request.GetCommentatorsTask;
import com.netease.nimlib.qchat.protocol.request.GetLastMessageOfChannelsTask;
import com.netease.nimlib.qchat.protocol.request.GetMentionedMeMessagesTask;
import com.netease.nimlib.qchat.protocol.request.GetMessageHistoryByIdsTask;
import com.netease.nimlib.qchat.protocol.request.GetMessageHistoryTask;
import com.netease.nimlib.qchat.protocol.request.GetMessageThreadInfosTask;
import com.netease.nimlib.qchat.protocol.request.MessageIdsQuery;
import com.netease.nimlib.qchat.protocol.request.GetQuickCommentsTask;
import com.netease.nimlib.qchat.protocol.request.GetThreadMessagesTask;
import com.netease.nimlib.qchat.protocol.request.MarkMessageReadTask;
import com.netease.nimlib.qchat.protocol.request.MarkSystemNotificationsReadTask;
import com.netease.nimlib.qchat.protocol.request.QuickCommentTask;
import com.netease.nimlib.qchat.protocol.request.SearchMsgByPageTask;
import com.netease.nimlib.qchat.protocol.request.SendMessageTask;
import com.netease.nimlib.qchat.protocol.request.UpdateMessageTask;
import com.netease.nimlib.qchat.protocol.request.UpdateSystemNotificationTask;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.qchat.model.ChannelRoleInfo;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.enums.QChatMessageReferType;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.sdk.qchat.model.QChatMessageInternal;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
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
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.NonNull;

/**
 * 消息服务模块远端实现
 */
public class QChatMessageServiceRemote extends QChatBaseServiceRemote implements QChatMessageService {
    // 已读上报限流器
    // 相同频道消息200ms仅处理一次
    private final RateLimiter markReadLimiter = new RateLimiter(200, 0);
    // typing事件上报限流器
    // 同一频道的typing事件至少间隔3s
    private final RateLimiter typingLimiter;

    /**
     * Reads the configured minimum typing interval and raises it to at least 3000 ms: a configured
     * 1000 becomes 3000, while 5000 stays 5000. The typing limiter is built here, not at its
     * declaration, because its interval comes from SdkConfigHolder options.
     */
    public QChatMessageServiceRemote() {
        long configInterval = SdkConfigHolder.getOptions().qChatTypingEventMinInterval;
        long intervalMin = 3000;
        long minInterval = configInterval < intervalMin ? intervalMin : configInterval;
        typingLimiter = new RateLimiter(minInterval, 0);
    }

    @Override
    public InvocationFuture<Void> addQuickComment(@NonNull QChatAddQuickCommentParam param) {
        // The true flag passed to the converter is what differs from removeQuickComment, which
        // passes false; adding and removing both use QuickCommentTask.
        QuickCommentTask task = new QuickCommentTask(QChatParamConverter.toAddQuickCommentProperty(param, true));
        sendRequest(task);
        // Like the other asynchronous methods, this returns null rather than a future.
        return null;
    }

    /**
     * Decides, for each message and keyed by its uuid, whether it mentions the current account.
     * The messages must be non-empty and all from one server, and that server's forbidden state is
     * checked once, through the first message. Role mentions are resolved from the cached
     * ChannelRoleInfo. When that cache is missing, those messages are deferred and resolved after
     * a server query, so the reply may arrive asynchronously.
     */
    @Override
    public InvocationFuture<QChatAreMentionedMeMessagesResult> areMentionedMeMessages(@NonNull QChatAreMentionedMeMessagesParam param) {
        List<? extends QChatMessage> messages = param.getMessages();
        // A null or empty list has no server to check against, so the call replies 414 at once.
        if (CollectionUtils.isEmpty(messages)) {
            replyCode(currentHandle(), 414);
            return null;
        }
        // The index starts at 1 because the first message supplies serverId and needs no
        // comparison with itself.
        int i = 1;
        long serverId = messages.get(0).getQChatServerId();
        // Only the first message's server is checked here; the loop below makes sure the rest
        // share that server, so one check covers them all.
        if (QChatServerCacheManager.getInstance().isForbidden(serverId)) {
            replyCode(currentHandle(), 403);
            return null;
        }
        for (; i < messages.size(); i++) {
            QChatMessage message = messages.get(i);
            // Mixed servers are rejected with 414 because the role lookup and the deferred query
            // below work on a single serverId.
            if (message.getQChatServerId() != serverId) {
                replyCode(currentHandle(), 414);
                return null;
            }
        }
        // Results are keyed by uuid, so two messages with the same uuid share one entry, and the
        // later one wins.
        Map<String, Boolean> resultMap = new HashMap<>();
        List<QChatMessageInternal> pendingMessages = new ArrayList<>();
        for (QChatMessage message : messages) {
            // The cast requires every message to also be a QChatMessageInternal; any other
            // implementation throws ClassCastException here.
            QChatMessageInternal messageInternal = (QChatMessageInternal) message;
            String account = QChatAccountManager.getInstance().getAccount();
            // A message sent by the current account never counts as mentioning it, even when it
            // mentions all. This check runs first so that the later rules cannot override it.
            if (account.equals(messageInternal.getFromAccount())) {
                resultMap.put(messageInternal.getUuid(), false);
                continue;
            }
            // Mention-all takes precedence over both the per-account list and the per-role list.
            if (messageInternal.isMentionedAll()) {
                resultMap.put(messageInternal.getUuid(), true);
                continue;
            }
            List<String> mentionedAccidList = messageInternal.getMentionedAccidList();
            if (mentionedAccidList != null && mentionedAccidList.contains(account)) {
                resultMap.put(messageInternal.getUuid(), true);
                continue;
            }
            List<Long> mentionedRoleIdList = messageInternal.getMentionedRoleIdList();
            // Role mentions are resolved against the roles cached for this server. An empty or
            // null role list falls through to false below.
            if (mentionedRoleIdList != null && mentionedRoleIdList.size() > 0) {
                ChannelRoleInfo roleInfo = QChatServerCacheManager.getInstance().getRoleInfo(serverId);
                if (roleInfo != null) {
                    boolean result = false;
                    // 遍历@的角色id列表和本地角色缓存比较
                    for (Long uid : messageInternal.getMentionedRoleIdList()) {
                        // Null role ids in the mention list are skipped, and the first matching
                        // role ends the scan with true.
                        if (uid != null && roleInfo.getRoleIds().contains(uid)) {
                            result = true;
                            break;
                        }
                    }
                    resultMap.put(messageInternal.getUuid(), result);
                } else {
                    // Without cached role info the answer is not yet known, so the message waits
                    // for the query after the loop instead of defaulting to false.
                    pendingMessages.add(messageInternal);
                }
                continue;
            }
            // No mention-all, no account match and no role ids means the message does not mention
            // the account.
            resultMap.put(messageInternal.getUuid(), false);
        }
        // The handle is captured here so that the asynchronous callback can reply to the original
        // caller after this method has returned.
        ResponseHandle handle = currentHandle();
        if (pendingMessages.size() > 0) {
            List<Long> serverIds = new ArrayList<>(1);
            serverIds.add(serverId);
            // The query is built from this single server id; on success, the role info for
            // serverId is read again inside the callback.
            MessageIdsQuery query = new MessageIdsQuery(serverIds);
            RequestDispatcher.getInstance().send(new QChatResponseCallback(query) {
                @Override
                public void onResponse(BizResponse response) {
                    // The superclass handling runs before the role info is read again.
                    super.onResponse(response);
                    if (response.isSuccess()) {
                        // 获取角色id列表
                        ChannelRoleInfo roleInfo = QChatServerCacheManager.getInstance().getRoleInfo(serverId);
                        // Each deferred message is checked in the same way as in the first pass.
                        // If the role info is still missing after a successful response, each
                        // deferred message gets false rather than staying unresolved.
                        for (QChatMessageInternal message : pendingMessages) {
                            if (roleInfo != null) {
                                boolean result = false;
                                // 遍历@的角色id列表和本地角色缓存比较
                                for (Long uid : message.getMentionedRoleIdList()) {
                                    if (uid != null && roleInfo.getRoleIds().contains(uid)) {
                                        result = true;
                                        break;
                                    }
                                }
                                resultMap.put(message.getUuid(), result);
                            } else {
                                resultMap.put(message.getUuid(), false);
                            }
                        }
                        QChatAreMentionedMeMessagesResult result = new QChatAreMentionedMeMessagesResult(resultMap);
                        // Results from the first pass and from the deferred messages go out
                        // together in one map, with code 200.
                        QChatMessageServiceRemote.this.replyResult(handle, 200, result);
                    } else {
                        // On failure the server's result code is passed through, and the results
                        // already computed are dropped.
                        QChatMessageServiceRemote.this.replyCode(handle, response.getResultCode());
                    }
                }
            });
        } else {
            // With nothing deferred, the reply is sent synchronously before the method returns.
            QChatAreMentionedMeMessagesResult result = new QChatAreMentionedMeMessagesResult(resultMap);
            replyResult(handle, 200, result);
        }
        return null;
    }

    @Override
    public void clearMessageCache() {
        // Clears the cache that getMessageCache and getMessageCacheBlock read from.
        QChatMessageCacheManager.getInstance().clear();
    }

    @Override
    public void clearMsgNotify() {
        // Cancels only notifications of the MESSAGE type; markMessageRead cancels the same type
        // whenever it sends a read mark.
        NotifyManager.cancel(NotifyType.MESSAGE);
    }

    @Override
    public InvocationFuture<QChatDeleteMessageResult> deleteMessage(@NonNull QChatDeleteMessageParam param) {
        // Deletion is sent as an update: UpdateMessageTask takes the shared update parameters, the
        // delete-specific property and the constant 2. revokeMessage passes 1 in that position,
        // and updateMessage passes the server status.
        UpdateMessageTask task = new UpdateMessageTask(QChatParamConverter.toUpdateParamProperty(param.getUpdateParam()), QChatParamConverter.toDeleteMessageProperty(param), 2);
        sendRequest(task);
        return null;
    }

    @Override
    public boolean deleteTextCache(long serverId, long channelId) {
        // Negative ids are logged and answered with false, without touching the database.
        if (serverId < 0) {
            NimLogger.e("QChatMessageServiceRemote", "deleteTextCache serverId < 0: " + serverId);
            return false;
        }
        if (channelId < 0) {
            NimLogger.e("QChatMessageServiceRemote", "deleteTextCache channelId < 0: " + channelId);
            return false;
        }
        // Returns whatever the helper reports for the delete on the QChat message database.
        return QChatTextCacheDBHelper.deleteTextCache(QChatMessageDBHelper.database(), serverId, channelId);
    }

    @Override
    public AbortableFuture<Void> downloadAttachment(QChatDownloadAttachmentParam param) {
        AttachmentDownloadRequest request = AttachmentDownloader.download(param.getMessage(), param.isThumb(), currentHandle());
        if (request == null) {
            return null;
        }
        return new CancelableRequest<AttachmentDownloadRequest>(request) {
            @Override
            public boolean abort() {
                // Cancels through DownloadManager when that reports itself available, and through
                // NetDownloadManager otherwise; in both cases abort returns false.
                if (DownloadManager.getInstance().isAvailable()) {
                    DownloadManager.getInstance().abort(target);
                } else {
                    NetDownloadManager.getInstance().cancel(target);
                }
                return false;
            }
        };
    }

    @Override
    public InvocationFuture<QChatGetCommentatorsResult> getCommentators(@NonNull QChatGetCommentatorsParam param) {
        // Validation runs before anything is sent: a null param, a negative limit, or any server,
        // channel or message server id that is not positive replies 414. A null limit is allowed
        // and passed on unchanged.
        if (param == null) {
            replyCode(currentHandle(), 414);
            return null;
        }
        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            replyCode(currentHandle(), 414);
            return null;
        }
        if (param.getServerId() <= 0 || param.getChannelId() <= 0 || param.getMessageServerId() <= 0) {
            replyCode(currentHandle(), 414);
            return null;
        }
        sendRequest(new GetCommentatorsTask(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetLastMessageOfChannelsResult> getLastMessageOfChannels(@NonNull QChatGetLastMessageOfChannelsParam param) {
        // Sent without any local validation.
        GetLastMessageOfChannelsTask task = new GetLastMessageOfChannelsTask(QChatParamConverter.toGetLastMessageOfChannelsProperty(param));
        sendRequest(task);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetMentionedMeMessagesResult> getMentionedMeMessages(@NonNull QChatGetMentionedMeMessagesParam param) {
        // Validity is decided by the param's own isValid. A null or invalid param replies 414 and
        // sends no request.
        if (param == null || !param.isValid()) {
            replyCode(currentHandle(), 414);
            return null;
        }
        GetMentionedMeMessagesTask task = new GetMentionedMeMessagesTask(QChatParamConverter.toGetMentionedMeMessagesProperty(param));
        sendRequest(task);
        return null;
    }

    @Override
    public InvocationFuture<List<QChatMessageCache>> getMessageCache(long serverId, long channelId) {
        // Answers from the local cache through the current handle, with no network call;
        // getMessageCacheBlock returns the same lookup directly to its caller.
        List<QChatMessageCache> result = QChatMessageCacheManager.getInstance().getCaches(serverId, channelId);
        currentHandle().setResult(result).send();
        return null;
    }

    @Override
    public List<QChatMessageCache> getMessageCacheBlock(long serverId, long channelId) {
        return QChatMessageCacheManager.getInstance().getCaches(serverId, channelId);
    }

    @Override
    public InvocationFuture<QChatGetMessageHistoryResult> getMessageHistory(@NonNull QChatGetMessageHistoryParam param) {
        // Follows the same limit rule as getCommentators and searchMsgByPage: a null limit is
        // accepted, a negative one replies 414, and zero or positive values pass.
        if (param == null) {
            replyCode(currentHandle(), 414);
            return null;
        }
        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            replyCode(currentHandle(), 414);
            return null;
        }
        // The include-local-messages flag is passed to the task separately from the converted
        // property.
        GetMessageHistoryTask task = new GetMessageHistoryTask(QChatParamConverter.toGetMessageHistoryProperty(param), param.isIncludeLocalMessages());
        sendRequest(task);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetMessageHistoryResult> getMessageHistoryByIds(@NonNull QChatGetMessageHistoryByIdsParam param) {
        // Passes the param straight to the task with no local checks; getReferMessages builds its
        // own param of this type to fetch referenced messages.
        GetMessageHistoryByIdsTask task = new GetMessageHistoryByIdsTask(param);
        sendRequest(task);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetMessageThreadInfosResult> getMessageThreadInfos(@NonNull QChatGetMessageThreadInfosParam param) {
        GetMessageThreadInfosTask task = new GetMessageThreadInfosTask(param);
        sendRequest(task);
        return null;
    }

    @Override
    public InvocationFuture<QChatGetQuickCommentsResult> getQuickComments(@NonNull QChatGetQuickCommentsParam param) {
        GetQuickCommentsTask task = new GetQuickCommentsTask(param);
        sendRequest(task);
        return null;
    }

    /**
     * Fetches the message that a given message replies to, the thread root it belongs to, or both.
     * A null message, a null refer type, or a message that is itself a thread root replies 414.
     */
    @Override
    public InvocationFuture<QChatGetReferMessagesResult> getReferMessages(@NonNull QChatGetReferMessagesParam param) {
        QChatMessageInternal internal = param.getMessage();
        QChatMessageReferType type = param.getReferType();
        if (internal == null || internal.isRootThread() || type == null) {
            replyCode(currentHandle(), 414);
            return null;
        }
        QChatMessageRefer replyMessageRefer = internal.getReplyRefer();
        QChatMessageRefer threadMessageRefer = internal.getThreadRefer();
        List<QChatMessageRefer> refers = new ArrayList<>();
        // The list of refers follows the type: the reply only, the thread only, or the reply and
        // then the thread for ALL. A type other than these three leaves the list empty.
        if (type == QChatMessageReferType.REPLAY) {
            refers.add(replyMessageRefer);
        } else if (type == QChatMessageReferType.THREAD) {
            refers.add(threadMessageRefer);
        } else if (type == QChatMessageReferType.ALL) {
            refers.add(replyMessageRefer);
            refers.add(threadMessageRefer);
        }
        QChatGetMessageHistoryByIdsParam param1 = new QChatGetMessageHistoryByIdsParam(internal.getQChatServerId(), internal.getQChatChannelId(), refers);
        ResponseHandle handle = currentHandle();
        // Goes through RequestDispatcher with a callback instead of sendRequest, so the response
        // can be split into reply and thread messages before replying on the captured handle.
        RequestDispatcher.getInstance().send(new QChatResponseCallback(new GetMessageHistoryByIdsTask(param1)) {
            @Override
            public void onResponse(BizResponse response) {
                if (!response.isSuccess()) {
                    QChatMessageServiceRemote.this.replyCode(handle, response.getResultCode());
                    return;
                }
                QChatMessage replyMessage = null;
                QChatMessage threadMessage = null;
                // Response properties become messages through QChatMessageImpl.fromProperty; the
                // cast requires this task's response to be a MessageListResponse.
                List<? extends QChatMessage> messageList = CollectionUtils.transform(((MessageListResponse) response).getMessageProperties(), QChatMessageImpl::fromProperty);
                // Messages are matched by server message id. For REPLAY or THREAD the loop skips
                // non-matches and breaks at the first match. For ALL every message is examined so
                // that both slots can be filled, and a message whose id matches both refers fills
                // both.
                for (QChatMessage message : messageList) {
                    if (type == QChatMessageReferType.REPLAY) {
                        if (message.getMsgIdServer() == replyMessageRefer.getMsgIdServer()) {
                            replyMessage = message;
                        } else {
                            continue;
                        }
                    } else if (type == QChatMessageReferType.THREAD) {
                        if (message.getMsgIdServer() == threadMessageRefer.getMsgIdServer()) {
                            threadMessage = message;
                        } else {
                            continue;
                        }
                    } else {
                        if (message.getMsgIdServer() == replyMessageRefer.getMsgIdServer()) {
                            replyMessage = message;
                        }
                        if (message.getMsgIdServer() == threadMessageRefer.getMsgIdServer()) {
                            threadMessage = message;
                        }
                        continue;
                    }
                    break;
                }
                // Either field stays null when no returned message matched its refer.
                QChatGetReferMessagesResult result = new QChatGetReferMessagesResult(replyMessage, threadMessage);
                // Replies with the response's own result code rather than a fixed 200.
                QChatMessageServiceRemote.this.replyResult(handle, response.getResultCode(), result);
            }
        });
        return null;
    }

    @Override
    public String getTextCache(long serverId, long channelId) {
        // Unlike deleteTextCache, zero ids are rejected here as well as negative ones, and the
        // result on a bad id is null.
        if (serverId <= 0) {
            NimLogger.e("QChatMessageServiceRemote", "getTextCache serverId <= 0: " + serverId);
            return null;
        }
        if (channelId <= 0) {
            NimLogger.e("QChatMessageServiceRemote", "getTextCache channelId <= 0: " + channelId);
            return null;
        }
        return QChatTextCacheDBHelper.queryTextCache(QChatMessageDBHelper.database(), serverId, channelId);
    }

    @Override
    public InvocationFuture<QChatGetThreadMessagesResult> getThreadMessages(@NonNull QChatGetThreadMessagesParam param) {
        GetThreadMessagesTask task = new GetThreadMessagesTask(param);
        sendRequest(task);
        return null;
    }

    @Override
    public boolean insertOrReplaceTextCache(long serverId, long channelId, @NonNull String value) {
        if (serverId <= 0) {
            NimLogger.e("QChatMessageServiceRemote", "insertOrReplaceTextCache serverId <= 0: " + serverId);
            return false;
        }
        if (channelId <= 0) {
            NimLogger.e("QChatMessageServiceRemote", "insertOrReplaceTextCache channelId <= 0: " + channelId);
            return false;
        }
        if (value == null) {
            NimLogger.e("QChatMessageServiceRemote", "insertOrReplaceTextCache value == null");
            return false;
        }
        // Values longer than 10000 characters are refused with false, while a value of exactly
        // 10000 characters is stored. The null check above covers callers that pass null despite
        // the NonNull annotation.
        if (value.length() > 10000) {
            NimLogger.e("QChatMessageServiceRemote", String.format("value.length > VALUE_LENGTH_MAX(%s): %s", 10000, value.length()));
            return false;
        }
        return QChatTextCacheDBHelper.insertOrReplaceTextCache(QChatMessageDBHelper.database(), serverId, channelId, value);
    }

    @Override
    public InvocationFuture<Void> markMessageRead(@NonNull QChatMarkMessageReadParam param) {
        // The task is built before the limiter check, so conversion happens even for throttled
        // calls.
        MarkMessageReadTask task = new MarkMessageReadTask(QChatParamConverter.toMarkMessageReadProperty(param));
        long channelId = param.getChannelId();
        // Read marks are throttled per channel id: once one is recorded, another for the same
        // channel within the limiter's 200 ms window is answered with 416 and is not sent.
        // Different channels do not affect each other.
        if (markReadLimiter.isAllowed(channelId)) {
            // Recording happens before sending, so the window starts even if the request later
            // fails.
            markReadLimiter.record(channelId);
            sendRequest(task);
            // 清除本地通知栏
            NotifyManager.cancel(NotifyType.MESSAGE);
        } else {
            // A throttled call sends only the result code and no request.
            currentHandle().setResultCode(416).send();
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> markSystemNotificationsRead(@NonNull QChatMarkSystemNotificationsReadParam param) {
        // Forwards the id and type pairs as given, with no local checks.
        sendRequest(new MarkSystemNotificationsReadTask(param.getIdTypePairs()));
        return null;
    }

    @Override
    public InvocationFuture<Void> removeQuickComment(@NonNull QChatRemoveQuickCommentParam param) {
        QuickCommentTask task = new QuickCommentTask(QChatParamConverter.toRemoveQuickCommentProperty(param, false));
        sendRequest(task);
        return null;
    }

    @Override
    public InvocationFuture<QChatSendMessageResult> replyMessage(@NonNull QChatReplyMessageParam param) {
        // Both the new message and the message being replied to must be QChatMessageImpl instances
        // in the same server and channel; otherwise the call replies 414.
        QChatMessage message = param.getMessage();
        QChatMessage replyMessage = param.getReplyMessage();
        if (!(message instanceof QChatMessageImpl) || !(replyMessage instanceof QChatMessageImpl)) {
            replyCode(currentHandle(), 414);
            return null;
        }
        if (message.getQChatServerId() != replyMessage.getQChatServerId()
                || message.getQChatChannelId() != replyMessage.getQChatChannelId()) {
            replyCode(currentHandle(), 414);
            return null;
        }
        QChatMessageImpl internal = (QChatMessageImpl) message;
        // The resend flag comes from the param, and the replied-to message is attached through
        // setMessageThread before MessageSender sends the message with the current handle.
        internal.setResend(param.isResend());
        internal.setMessageThread(replyMessage);
        MessageSender.send(message, currentHandle());
        return null;
    }

    @Override
    public InvocationFuture<QChatSendMessageResult> resendMessage(@NonNull QChatResendMessageParam param) {
        // Only QChatMessageImpl instances can be resent. The message is flagged as a resend and
        // goes through the same MessageSender path as a new message.
        if (!(param.getMessage() instanceof QChatMessageImpl)) {
            replyCode(currentHandle(), 414);
            return null;
        }
        QChatMessageImpl message = (QChatMessageImpl) param.getMessage();
        message.setResend(true);
        MessageSender.send(message, currentHandle());
        return null;
    }

    @Override
    public InvocationFuture<QChatSendSystemNotificationResult> resendSystemNotification(@NonNull QChatResendSystemNotificationParam param) {
        // The cast requires a QChatSystemNotificationImpl; any other implementation throws
        // ClassCastException.
        QChatSystemNotificationImpl internal = (QChatSystemNotificationImpl) param.getSystemNotification();
        internal.setResend(true);
        SendMessageTask task = new SendMessageTask(internal);
        sendRequest(task);
        return null;
    }

    @Override
    public InvocationFuture<QChatRevokeMessageResult> revokeMessage(@NonNull QChatRevokeMessageParam param) {
        UpdateMessageTask task = new UpdateMessageTask(QChatParamConverter.toUpdateParamProperty(param.getUpdateParam()), QChatParamConverter.toRevokeMessageProperty(param), 1);
        sendRequest(task);
        return null;
    }

    @Override
    public InvocationFuture<QChatSearchMsgByPageResult> searchMsgByPage(@NonNull QChatSearchMsgByPageParam param) {
        // Applies the same null and limit checks as getMessageHistory before the converted search
        // property is sent.
        if (param == null) {
            replyCode(currentHandle(), 414);
            return null;
        }
        Integer limit = param.getLimit();
        if (limit != null && limit < 0) {
            replyCode(currentHandle(), 414);
            return null;
        }
        SearchMsgByPageTask task = new SearchMsgByPageTask(QChatParamConverter.toSearchMsgByPageProperty(param));
        sendRequest(task);
        return null;
    }

    @Override
    public InvocationFuture<QChatSendMessageResult> sendMessage(@NonNull QChatSendMessageParam param) {
        // 自定义状态码不小于 10000
        Integer status = param.getServerStatus();
        // A custom server status must be 10000 or above: 9999 replies 414, while 10000 passes. A
        // null status skips the check.
        if (status != null && status < 10000) {
            replyCode(currentHandle(), 414);
            return null;
        }
        // MessageSender builds the message from the param and sends it with the current handle.
        MessageSender.sendByParam(param, currentHandle());
        return null;
    }

    @Override
    public InvocationFuture<QChatSendSystemNotificationResult> sendSystemNotification(@NonNull QChatSendSystemNotificationParam param) {
        // 自定义状态码不小于 10000
        Integer status = param.getStatus();
        if (status != null && status < 10000) {
            replyCode(currentHandle(), 414);
            return null;
        }
        // A notification that is to be persisted must name at least one recipient; a null or empty
        // recipient list is allowed only when persistence is off.
        if ((param.getToAccids() == null || param.getToAccids().isEmpty()) && param.isPersistEnable()) {
            replyCode(currentHandle(), 414);
            return null;
        }
        SendMessageTask task = new SendMessageTask(param);
        sendRequest(task);
        return null;
    }

    @Override
    public InvocationFuture<QChatSendTypingEventResult> sendTypingEvent(QChatSendTypingEventParam param) {
        long channelId = param.getChannelId();
        // Typing events are throttled per channel, using the interval set in the constructor,
        // which is at least 3000 ms. A throttled call replies 416 and sends nothing.
        if (typingLimiter.isAllowed(channelId)) {
            typingLimiter.record(channelId);
            SendMessageTask task = new SendMessageTask(QChatParamConverter.toTypingEventProperty(param));
            sendRequest(task);
        } else {
            currentHandle().setResultCode(416).send();
        }
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateMessageResult> updateMessage(@NonNull QChatUpdateMessageParam param) {
        // 自定义状态码不小于 10000
        Integer status = param.getServerStatus();
        if (status != null && status < 10000) {
            replyCode(currentHandle(), 414);
            return null;
        }
        // The third task argument is the status, or 0 when none was given; deleteMessage and
        // revokeMessage pass their own constants to the same task.
        UpdateMessageTask task = new UpdateMessageTask(QChatParamConverter.toUpdateParamProperty(param.getUpdateParam()), QChatParamConverter.toUpdateMessageProperty(param), status == null ? 0 : status);
        sendRequest(task);
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateSystemNotificationResult> updateSystemNotification(@NonNull QChatUpdateSystemNotificationParam param) {
        // System notifications use their own update task, and there is no status check here as
        // there is in updateMessage.
        UpdateSystemNotificationTask task = new UpdateSystemNotificationTask(QChatParamConverter.toUpdateParamProperty(param.getUpdateParam()), QChatParamConverter.toUpdateSystemNotificationProperty(param));
        sendRequest(task);
        return null;
    }
}
