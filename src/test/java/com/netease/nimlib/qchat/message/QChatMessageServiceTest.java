/*
 * Drives QChatMessageService against `server`. setUp initialises the SDK, logs in as "me" with a
 * sender that counts each request in `sent` before forwarding it to `server`, and clears the
 * message cache. The tests cover send, reply, resend and edit; history, refer, thread and
 * last-message lookups; search paging; local message and text caches; rate limits; quick comments;
 * mention checks; system notifications; and attachment downloads with abort. Results are read as
 * codes: 414 for parameters the service refuses, 404 for unknown messages, 416 for rate-limited
 * calls and 403 for a forbidden check. Other accounts act by calling server.send directly, which
 * bypasses `sent`.
 */
package com.netease.nimlib.qchat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.notify.NotifyType;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.enums.QChatMessageReferType;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.sdk.qchat.model.QChatMessageInternal;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
import com.netease.nimlib.sdk.qchat.param.*;
import com.netease.nimlib.sdk.qchat.result.QChatGetReferMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetThreadMessagesResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchMsgByPageResult;
import com.netease.nimlib.qchat.AttachmentDownloader;
import com.netease.nimlib.qchat.protocol.QChatParamConverter;
import com.netease.nimlib.qchat.protocol.request.QuickCommentTask;
import com.netease.nimlib.qchat.protocol.request.SendMessageTask;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQuickCommentDetail;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;
import com.netease.nimlib.stub.FileServer;
import com.netease.nimlib.stub.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.util.Pair;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QChatMessageServiceTest {

    /**
     * Records whichever callback arrives. code is 200 on success and the failure code otherwise,
     * and it stays 0 when no callback has run, as the aborted download checks.
     */
    public static class Reply<T> implements RequestCallback<T> {
        public T value;
        public int code;
        public Throwable exception;

        @Override
        public void onSuccess(T result) {
            value = result;
            code = 200;
        }

        @Override
        public void onFailed(int code) {
            this.code = code;
        }

        @Override
        public void onException(Throwable exception) {
            this.exception = exception;
        }
    }

    /**
     * Attaches a fresh Reply to the future and returns it for inspection.
     */
    public static <T> Reply<T> reply(InvocationFuture<T> future) {
        Reply<T> reply = new Reply<>();
        future.setCallback(reply);
        return reply;
    }

    /**
     * ok reads the code right after setCallback, so it relies on the future having answered by
     * then. The asynchronous downloads use await and a latch instead.
     */
    public static <T> T ok(InvocationFuture<T> future) {
        Reply<T> reply = reply(future);
        assertEquals(200, reply.code);
        return reply.value;
    }

    /**
     * Result code of a call, for checks that expect a failure.
     */
    public static int code(InvocationFuture<?> future) {
        return reply(future).code;
    }

    /**
     * Gets every request "me" makes through the login sender, plus the direct sends made as "bob"
     * and "carol".
     */
    public final StandInServer server = new StandInServer();
    public QChatMessageService service;
    /**
     * Requests that actually left the client. The rate-limit and mention tests compare it before
     * and after to see which calls stayed local.
     */
    public int sent;

    @Before
    public void setUp() {
        SdkContext.init(RuntimeEnvironment.getApplication(), "key", null);
        SdkContext.login("me", (account, request) -> {
            sent++;
            return server.send(account, request);
        });
        service = SdkContext.getService(QChatMessageService.class);
        // Each test starts with an empty message cache, whatever earlier tests stored.
        service.clearMessageCache();
    }

    /**
     * Sends a text message and returns the sent copy, with the fields the server fills in.
     */
    public QChatMessage send(long serverId, long channelId, String content) {
        return ok(service.sendMessage(new QChatSendMessageParam(serverId, channelId, content))).getSentMessage();
    }

    private static List<String> contents(List<? extends QChatMessage> messages) {
        List<String> result = new ArrayList<>();
        for (QChatMessage message : messages) {
            result.add(message.getContent());
        }
        return result;
    }

    @Test
    public void sendReplyAndResend() {
        QChatMessage first = send(1, 10, "hello");
        // The sent copy carries a server id, a time and the logged-in account.
        assertTrue(first.getMsgIdServer() > 0);
        assertTrue(first.getTime() > 0);
        assertEquals("me", first.getFromAccount());
        QChatSendMessageParam custom = new QChatSendMessageParam(1, 10, "x");
        custom.setServerStatus(9999);
        // A custom server status of 9999 is refused with 414, while 10000 passes and comes back on
        // the sent message.
        assertEquals(414, code(service.sendMessage(custom)));
        custom.setServerStatus(10000);
        assertEquals(10000, ok(service.sendMessage(custom)).getSentMessage().getServerStatus());

        QChatMessageImpl reply = new QChatSendMessageParam(1, 10, "re: hello").toQChatMessage();
        // Replying to a message that has no thread points both the reply refer and the thread
        // refer at it.
        QChatMessageInternal sentReply = (QChatMessageInternal) ok(service.replyMessage(new QChatReplyMessageParam(reply, first, false))).getSentMessage();
        assertEquals(first.getMsgIdServer(), sentReply.getReplyRefer().getMsgIdServer());
        assertEquals(first.getMsgIdServer(), sentReply.getThreadRefer().getMsgIdServer());
        // a reply to a reply stays in the first one's thread
        QChatMessageInternal second = (QChatMessageInternal) ok(service.replyMessage(new QChatReplyMessageParam(new QChatSendMessageParam(1, 10, "re: re").toQChatMessage(), sentReply, false))).getSentMessage();
        assertEquals(sentReply.getMsgIdServer(), second.getReplyRefer().getMsgIdServer());
        assertEquals(first.getMsgIdServer(), second.getThreadRefer().getMsgIdServer());
        // The draft is in channel 11 but replies to a channel-10 message, which is refused.
        assertEquals(414, code(service.replyMessage(new QChatReplyMessageParam(new QChatSendMessageParam(1, 11, "elsewhere").toQChatMessage(), first, false))));

        // Resending the draft already sent as a reply gives back the same server id as sentReply.
        QChatMessage again = ok(service.resendMessage(new QChatResendMessageParam(reply))).getSentMessage();
        assertEquals(sentReply.getMsgIdServer(), again.getMsgIdServer());
    }

    @Test
    public void editMessages() {
        QChatMessage message = send(2, 20, "draft");
        // Updates content and status in one call, and both show on the returned message.
        QChatUpdateMessageParam update = new QChatUpdateMessageParam(message, new QChatUpdateParam("typo"), "final", 10001);
        QChatMessage updated = ok(service.updateMessage(update)).getMessage();
        assertEquals("final", updated.getContent());
        assertEquals(10001, updated.getServerStatus());
        // This update, with a null update param and status 3, is refused with 414.
        assertEquals(414, code(service.updateMessage(new QChatUpdateMessageParam(message, null, "x", 3))));
        // Revoke leaves status 1 on the returned message and delete leaves status 2.
        assertEquals(1, ok(service.revokeMessage(new QChatRevokeMessageParam(message, null))).getMessage().getServerStatus());
        assertEquals(2, ok(service.deleteMessage(new QChatDeleteMessageParam(message, null))).getMessage().getServerStatus());
        // Deleting a message the server never received answers 404.
        assertEquals(404, code(service.deleteMessage(new QChatDeleteMessageParam(new QChatSendMessageParam(2, 20, "never sent").toQChatMessage(), null))));
    }

    @Test
    public void history() {
        // a, b and the reply r sit in server 3, channel 30, and c in channel 31, which the
        // channel-30 queries must leave out.
        QChatMessage a = send(3, 30, "apple one");
        QChatMessage b = send(3, 30, "banana");
        QChatMessage c = send(3, 31, "apple two");
        QChatMessageImpl draft = new QChatSendMessageParam(3, 30, "re: apple").toQChatMessage();
        QChatMessage r = ok(service.replyMessage(new QChatReplyMessageParam(draft, a, false))).getSentMessage();

        // Zero times and a null limit mean no bounds. Results come newest first, and c, from
        // channel 31, is absent.
        assertEquals(Arrays.asList("re: apple", "banana", "apple one"),
                contents(ok(service.getMessageHistory(new QChatGetMessageHistoryParam(3, 30, 0, 0, null, false, false))).getMessages()));
        // From a's time to b's time, limit 5, with reverse true: oldest first, and both end points
        // are kept.
        assertEquals(Arrays.asList("apple one", "banana"),
                contents(ok(service.getMessageHistory(new QChatGetMessageHistoryParam(3, 30, a.getTime(), b.getTime(), 5, true, false))).getMessages()));
        assertEquals(1, ok(service.getMessageHistory(new QChatGetMessageHistoryParam(3, 30, 0, 0, 1, false, false))).getMessages().size());
        // A limit of 1 returns one message, while -1 is refused.
        assertEquals(414, code(service.getMessageHistory(new QChatGetMessageHistoryParam(3, 30, 0, 0, -1, false, false))));
        assertEquals(Collections.singletonList("banana"), contents(ok(service.getMessageHistoryByIds(
                new QChatGetMessageHistoryByIdsParam(3, 30, Collections.singletonList(new QChatMessageRefer(b.getUuid(), b.getMsgIdServer()))))).getMessages()));

        // r replies to a and sits in a's thread. ALL returns both, REPLAY only the reply, and
        // THREAD the thread.
        QChatGetReferMessagesResult refers = ok(service.getReferMessages(new QChatGetReferMessagesParam((QChatMessageInternal) r, QChatMessageReferType.ALL)));
        assertEquals("apple one", refers.getReplyMessage().getContent());
        assertEquals("apple one", refers.getThreadMessage().getContent());
        assertNull(ok(service.getReferMessages(new QChatGetReferMessagesParam((QChatMessageInternal) r, QChatMessageReferType.REPLAY))).getThreadMessage());
        assertEquals("apple one", ok(service.getReferMessages(new QChatGetReferMessagesParam((QChatMessageInternal) r, QChatMessageReferType.THREAD))).getThreadMessage().getContent());
        // a has neither reply nor thread, so asking for its refers gives 414.
        assertEquals(414, code(service.getReferMessages(new QChatGetReferMessagesParam((QChatMessageInternal) a, QChatMessageReferType.ALL))));

        QChatGetThreadMessagesResult thread = ok(service.getThreadMessages(new QChatGetThreadMessagesParam(a)));
        assertEquals("apple one", thread.getThread().getContent());
        assertEquals(Collections.singletonList("re: apple"), contents(thread.getMessages()));
        // a's thread holds only r, so its total is 1 and its last time is r's. b has no thread, so
        // its total is 0.
        assertEquals(1, ok(service.getMessageThreadInfos(new QChatGetMessageThreadInfosParam(Arrays.asList(a, b)))).getThreadInfoMap().get(a.getUuid()).getTotal());
        assertEquals(r.getTime(), ok(service.getMessageThreadInfos(new QChatGetMessageThreadInfosParam(Arrays.asList(a, b)))).getThreadInfoMap().get(a.getUuid()).getLastMsgTime());
        assertEquals(0, ok(service.getMessageThreadInfos(new QChatGetMessageThreadInfosParam(Arrays.asList(a, b)))).getThreadInfoMap().get(b.getUuid()).getTotal());

        // Channel 32 has no messages and is left out of the map, so only 30 and 31 remain.
        assertEquals("apple two", ok(service.getLastMessageOfChannels(new QChatGetLastMessageOfChannelsParam(3, Arrays.asList(30L, 31L, 32L)))).getChannelMsgMap().get(31L).getContent());
        assertEquals(2, ok(service.getLastMessageOfChannels(new QChatGetLastMessageOfChannelsParam(3, Arrays.asList(30L, 31L, 32L)))).getChannelMsgMap().size());

        // The search ignores case and spans server 3's channels, newest first. With a limit of 2
        // and three matches, the first page reports more, and its token leads to the last match.
        QChatSearchMsgByPageResult page = ok(service.searchMsgByPage(new QChatSearchMsgByPageParam("APPLE", 3, 0, 2, null)));
        assertEquals(Arrays.asList("re: apple", "apple two"), contents(page.getMessages()));
        assertTrue(page.isHasMore());
        page = ok(service.searchMsgByPage(new QChatSearchMsgByPageParam("apple", 3, 0, 2, page.getPageToken())));
        assertEquals(Collections.singletonList("apple one"), contents(page.getMessages()));
        assertTrue(!page.isHasMore());
        // A negative page limit is refused.
        assertEquals(414, code(service.searchMsgByPage(new QChatSearchMsgByPageParam("apple", 3, 0, -1, null))));
        assertTrue(c.getMsgIdServer() > 0);
    }

    @Test
    public void localCaches() {
        send(4, 40, "mine");
        // another account's message joins the cache once this one fetches it
        server.send("bob", new com.netease.nimlib.qchat.protocol.request.SendMessageTask(new QChatSendMessageParam(4, 40, "bob's").toQChatMessage()));
        send(4, 41, "other channel");
        // Only the message "me" sent is cached. bob's message reached the server but has not been
        // fetched yet.
        assertEquals(Collections.singletonList("mine"), cached(service.getMessageCacheBlock(4, 40)));
        ok(service.getMessageHistory(new QChatGetMessageHistoryParam(4, 40, 0, 0, null, false, false)));
        // After the history fetch, the cache holds both messages newest first: bob's, which was
        // sent later, then "mine".
        assertEquals(Arrays.asList("bob's", "mine"), cached(ok(service.getMessageCache(4, 40))));
        service.clearMessageCache();
        assertTrue(service.getMessageCacheBlock(4, 40).isEmpty());

        assertTrue(service.insertOrReplaceTextCache(4, 40, "draft"));
        assertEquals("draft", service.getTextCache(4, 40));
        // Zero server or channel ids are refused, and so is text of 10001 chars.
        assertTrue(!service.insertOrReplaceTextCache(0, 40, "x") && !service.insertOrReplaceTextCache(4, 0, "x"));
        assertTrue(!service.insertOrReplaceTextCache(4, 40, new String(new char[10001])));
        // A negative server id reads as null and deletes as false.
        assertNull(service.getTextCache(-1, 40));
        assertTrue(service.deleteTextCache(4, 40));
        assertTrue(!service.deleteTextCache(-1, 40));
        assertNull(service.getTextCache(4, 40));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted under the MESSAGE id must be gone after clearMsgNotify.
        manager.notify(NotifyType.MESSAGE.getId(), new Notification());
        service.clearMsgNotify();
        assertEquals(0, manager.getActiveNotifications().length);
    }

    private static List<String> cached(List<QChatMessageCache> caches) {
        List<String> result = new ArrayList<>();
        for (QChatMessageCache cache : caches) {
            result.add(cache.getMessage().getContent());
        }
        return result;
    }

    @Test
    public void readAndTypingAreRateLimited() {
        int before = sent;
        ok(service.markMessageRead(new QChatMarkMessageReadParam(5, 50, 100)));
        // A second read mark on channel 50 straight away answers 416, while channel 51 and the
        // first typing event still go through. A second typing event on 50 is limited too.
        assertEquals(416, code(service.markMessageRead(new QChatMarkMessageReadParam(5, 50, 200))));
        ok(service.markMessageRead(new QChatMarkMessageReadParam(5, 51, 200)));
        assertTrue(ok(service.sendTypingEvent(new QChatSendTypingEventParam(5, 50))).getTime() > 0);
        assertEquals(416, code(service.sendTypingEvent(new QChatSendTypingEventParam(5, 50))));
        // Only three requests reached the server: the two 416 answers never left the client.
        assertEquals(before + 3, sent);
        // Once 3000 ms have passed, channel 50 accepts both a read mark and a typing event again.
        SystemClock.sleep(3000);
        ok(service.markMessageRead(new QChatMarkMessageReadParam(5, 50, 300)));
        ok(service.sendTypingEvent(new QChatSendTypingEventParam(5, 50)));
    }

    /**
     * Sends as bob with the given mentions and returns a message built again from the same param,
     * not the server's copy.
     */
    private QChatMessage bobSends(long serverId, long channelId, String content, boolean all, List<String> accounts, List<Long> roles) {
        QChatSendMessageParam param = new QChatSendMessageParam(serverId, channelId, content);
        param.setMentionedAll(all);
        param.setMentionedAccidList(accounts);
        param.setMentionedRoleIdList(roles);
        server.send("bob", new SendMessageTask(param.toQChatMessage()));
        return param.toQChatMessage();
    }

    @Test
    public void quickComments() {
        QChatMessage message = send(6, 60, "like me");
        ok(service.addQuickComment(new QChatAddQuickCommentParam(message, 1)));
        server.send("bob", new QuickCommentTask(QChatParamConverter.toAddQuickCommentProperty(new QChatAddQuickCommentParam(message, 1), true)));
        server.send("bob", new QuickCommentTask(QChatParamConverter.toAddQuickCommentProperty(new QChatAddQuickCommentParam(message, 2), true)));
        QChatMessageQuickCommentDetail detail = ok(service.getQuickComments(new QChatGetQuickCommentsParam(Collections.singletonList(message))))
                .getMessageQuickCommentDetailMap().get(message.getMsgIdServer());
        // Accounts for a comment type are listed in the order they commented: "me" before bob.
        assertEquals(Arrays.asList("me", "bob"), detail.getCommentAccounts().get(1));
        assertEquals(Collections.singletonList("bob"), detail.getCommentAccounts().get(2));

        ok(service.removeQuickComment(new QChatRemoveQuickCommentParam(message, 1)));
        // After "me" removes type 1, bob is left as the only commentator.
        assertEquals(Collections.singletonList("bob"), ok(service.getCommentators(new QChatGetCommentatorsParam(6, 60, message.getMsgIdServer(), 1, null))).getCommentators());
        server.send("carol", new QuickCommentTask(QChatParamConverter.toAddQuickCommentProperty(new QChatAddQuickCommentParam(message, 1), true)));
        // bob and carol both hold type 1, and a limit of 1 returns one of them.
        assertEquals(1, ok(service.getCommentators(new QChatGetCommentatorsParam(6, 60, message.getMsgIdServer(), 1, 1))).getCommentators().size());
        // A negative limit and a zero server id are both refused.
        assertEquals(414, code(service.getCommentators(new QChatGetCommentatorsParam(6, 60, message.getMsgIdServer(), 1, -1))));
        assertEquals(414, code(service.getCommentators(new QChatGetCommentatorsParam(0, 60, message.getMsgIdServer(), 1, null))));
        assertEquals(404, code(service.addQuickComment(new QChatAddQuickCommentParam(new QChatSendMessageParam(6, 60, "not sent").toQChatMessage(), 1))));
    }

    /**
     * Returns the server's copy of bob's message, with its server id and time set.
     */
    private QChatMessage bobSends(QChatMessageImpl message) {
        return ((MessageListResponse) server.send("bob", new SendMessageTask(message))).getMessages().get(0);
    }

    @Test
    public void cachedMessagesGetTheirRepliedBodiesAndQuickComments() {
        QChatMessage root = bobSends((QChatMessageImpl) new QChatSendMessageParam(8, 80, "root").toQChatMessage());
        QChatMessageImpl draft = (QChatMessageImpl) new QChatSendMessageParam(8, 80, "reply").toQChatMessage();
        // The draft names root only as its thread, yet the cached reply below also shows root as
        // its reply.
        draft.setMessageThread(root);
        bobSends(draft);
        QChatMessage elsewhere = bobSends((QChatMessageImpl) new QChatSendMessageParam(8, 81, "not cached").toQChatMessage());
        ok(service.addQuickComment(new QChatAddQuickCommentParam(root, 1)));
        server.send("bob", new QuickCommentTask(QChatParamConverter.toAddQuickCommentProperty(new QChatAddQuickCommentParam(root, 2), true)));
        server.send("bob", new QuickCommentTask(QChatParamConverter.toAddQuickCommentProperty(new QChatAddQuickCommentParam(elsewhere, 2), true)));

        // After clearing, only channel 80's history is fetched. Comments are then fetched for root
        // and for elsewhere, which sits in channel 81.
        service.clearMessageCache();
        ok(service.getMessageHistory(new QChatGetMessageHistoryParam(8, 80, 0, 0, null, false, false)));
        ok(service.getQuickComments(new QChatGetQuickCommentsParam(Arrays.asList(root, elsewhere))));
        List<QChatMessageCache> caches = service.getMessageCacheBlock(8, 80);
        assertEquals(Arrays.asList("reply", "root"), cached(caches));
        // the reply was cached before its root: the root's body fills it in
        assertEquals(root.getUuid(), caches.get(0).getReplyMessage().getUuid());
        assertEquals(root.getUuid(), caches.get(0).getThreadMessage().getUuid());
        assertNull(caches.get(1).getReplyMessage());
        Map<Integer, List<String>> comments = caches.get(1).getMessageQuickCommentDetail().getCommentAccounts();
        assertEquals(Collections.singletonList("me"), comments.get(1));
        assertEquals(Collections.singletonList("bob"), comments.get(2));
        // The reply got no comments, so it has no comment detail.
        assertNull(caches.get(0).getMessageQuickCommentDetail());
        // Channel 81 was never fetched, so fetching elsewhere's comments does not create a cache
        // entry.
        assertTrue(service.getMessageCacheBlock(8, 81).isEmpty());
    }

    @Test
    public void mentions() {
        // Gives "me" role 70 on server 7, so a mention of role 70 counts as mentioning "me".
        server.setRoles(7, "me", 70L);
        QChatMessage all = bobSends(7, 70, "all", true, null, null);
        QChatMessage me = bobSends(7, 70, "me", false, Arrays.asList("carol", "me"), null);
        QChatMessage role = bobSends(7, 70, "role", false, null, Arrays.asList(71L, 70L));
        QChatMessage otherRole = bobSends(7, 70, "other role", false, null, Collections.singletonList(72L));
        QChatMessage none = bobSends(7, 70, "none", false, null, null);
        QChatMessage own = send(7, 70, "own");
        List<QChatMessage> messages = Arrays.asList(all, me, role, otherRole, none, own);
        int before = sent;
        Map<String, Boolean> result = ok(service.areMentionedMeMessages(new QChatAreMentionedMeMessagesParam(messages))).getResult();
        // The whole batch of six costs one request.
        assertEquals(before + 1, sent);
        assertEquals(true, result.get(all.getUuid()));
        assertEquals(true, result.get(me.getUuid()));
        assertEquals(true, result.get(role.getUuid()));
        assertEquals(false, result.get(otherRole.getUuid()));
        assertEquals(false, result.get(none.getUuid()));
        // all, a list naming "me" and a list with role 70 are true. Role 72, no mentions and
        // "me"'s own message are false.
        assertEquals(false, result.get(own.getUuid()));
        // the roles are cached now
        assertEquals(result, ok(service.areMentionedMeMessages(new QChatAreMentionedMeMessagesParam(messages))).getResult());
        // The repeat check gives the same map with no new request.
        assertEquals(before + 1, sent);

        // Messages from two servers in one batch, or an empty batch, are refused.
        assertEquals(414, code(service.areMentionedMeMessages(new QChatAreMentionedMeMessagesParam(Arrays.asList(all, send(8, 80, "x"))))));
        assertEquals(414, code(service.areMentionedMeMessages(new QChatAreMentionedMeMessagesParam(Collections.<QChatMessage>emptyList()))));
        // On server 9, the first check answers 200 and the repeat answers 403.
        server.setForbidden(9, "me");
        List<QChatMessage> forbidden = Collections.singletonList(bobSends(9, 90, "role", false, null, Collections.singletonList(1L)));
        ok(service.areMentionedMeMessages(new QChatAreMentionedMeMessagesParam(forbidden)));
        assertEquals(403, code(service.areMentionedMeMessages(new QChatAreMentionedMeMessagesParam(forbidden))));

        // Messages that mention "me", newest first: role, then me, then all. A limit of 0 is
        // refused.
        assertEquals(Arrays.asList("role", "me", "all"), contents(ok(service.getMentionedMeMessages(new QChatGetMentionedMeMessagesParam(7, 70, null))).getMessages()));
        assertEquals(414, code(service.getMentionedMeMessages(new QChatGetMentionedMeMessagesParam(7, 70, 0))));
    }

    @Test
    public void systemNotifications() {
        // Status 9999 is refused. So is a null account list with the last flag true.
        assertEquals(414, code(service.sendSystemNotification(new QChatSendSystemNotificationParam(1, 10, Collections.singletonList("bob"), "x", 9999, false))));
        assertEquals(414, code(service.sendSystemNotification(new QChatSendSystemNotificationParam(1, 10, null, "x", null, true))));
        QChatSendSystemNotificationParam param = new QChatSendSystemNotificationParam(1, 10, Collections.singletonList("bob"), "ping", 10000, true);
        QChatSystemNotification sent = ok(service.sendSystemNotification(param)).getSentCustomNotification();
        assertTrue(sent.getMsgIdServer() > 0);
        assertEquals(10000, sent.getStatus());
        // Resending keeps the server id the first send got.
        assertEquals(sent.getMsgIdServer(), ok(service.resendSystemNotification(new QChatResendSystemNotificationParam(sent))).getSentCustomNotification().getMsgIdServer());
        assertEquals("pong", ok(service.updateSystemNotification(new QChatUpdateSystemNotificationParam(sent.getMsgIdServer(), null, "pong"))).getSystemNotification().getContent());
        // Updating an id the server does not know answers 404.
        assertEquals(404, code(service.updateSystemNotification(new QChatUpdateSystemNotificationParam(12345, null, "x"))));
        ok(service.markSystemNotificationsRead(new QChatMarkSystemNotificationsReadParam(Collections.singletonList(Pair.create(sent.getMsgIdServer(), 0)))));
    }

    /**
     * Like reply(), but also counts down the latch on success or failure, so the test can wait for
     * asynchronous downloads. Exceptions do not count down.
     */
    private static Reply<Void> await(AbortableFuture<Void> future, CountDownLatch done) {
        Reply<Void> reply = new Reply<Void>() {
            @Override
            public void onSuccess(Void result) {
                super.onSuccess(result);
                done.countDown();
            }

            @Override
            public void onFailed(int code) {
                super.onFailed(code);
                done.countDown();
            }
        };
        future.setCallback(reply);
        return reply;
    }

    @Test
    public void downloadAttachments() throws Exception {
        FileServer files = new FileServer();
        // 100000 bytes from a seeded Random, so the data is the same on every run.
        byte[] data = new byte[100000];
        new java.util.Random(1).nextBytes(data);
        QChatSendMessageParam param = new QChatSendMessageParam(1, 10, "file");
        param.setAttachUrl(files.put("a.bin", data));
        QChatMessage message = ok(service.sendMessage(param)).getSentMessage();

        CountDownLatch done = new CountDownLatch(2);
        // Whole file and thumbnail download at the same time, and the latch waits for both
        // answers.
        Reply<Void> whole = await(service.downloadAttachment(new QChatDownloadAttachmentParam(message, false)), done);
        Reply<Void> thumb = await(service.downloadAttachment(new QChatDownloadAttachmentParam(message, true)), done);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(200, whole.code);
        assertEquals(200, thumb.code);
        assertTrue(Arrays.equals(data, Files.readAllBytes(AttachmentDownloader.path(message, false).toPath())));
        // The downloaded thumbnail is the first 64 bytes of the file.
        assertTrue(Arrays.equals(Arrays.copyOf(data, 64), Files.readAllBytes(AttachmentDownloader.path(message, true).toPath())));

        // aborted half-way: no answer and no file
        QChatSendMessageParam other = new QChatSendMessageParam(1, 10, "other");
        other.setAttachUrl(files.put("b.bin", data));
        QChatMessage second = ok(service.sendMessage(other)).getSentMessage();
        // Pausing the file server keeps the download from finishing before abort() runs.
        files.pause();
        CountDownLatch never = new CountDownLatch(1);
        AbortableFuture<Void> future = service.downloadAttachment(new QChatDownloadAttachmentParam(second, false));
        Reply<Void> aborted = await(future, never);
        future.abort();
        files.resume();
        // No callback within 500 ms, no file on disk, and code still 0.
        assertTrue(!never.await(500, TimeUnit.MILLISECONDS));
        assertTrue(!AttachmentDownloader.path(second, false).exists());
        assertEquals(0, aborted.code);

        // A message sent without an attachment URL is refused with 414.
        assertEquals(414, code(service.downloadAttachment(new QChatDownloadAttachmentParam(send(1, 10, "no file"), false))));
        files.stop();
    }
}
