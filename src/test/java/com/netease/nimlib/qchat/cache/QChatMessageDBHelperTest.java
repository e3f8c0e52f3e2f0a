/*
 * Tests the on-device QChat message store and the text-draft store on a Robolectric database, as
 * account "tester". message() builds the raw ProtoProperty of a message, and record() wraps it
 * with no reply, thread or comment bodies. The tests cover saving, batch rollback, update,
 * querying and deleting; lookups of uuids whose reply or thread bodies are still absent; the
 * latest time per channel; QChatMessageRecord's rules for attaching bodies; lossless round trips
 * of the stored property; and text caches keyed by server and channel.
 */
package com.netease.nimlib.qchat.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.QChatAccountManager;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QChatMessageDBHelperTest {

    @Before
    public void setUp() {
        // Runs before every test, so each helper call has an SDK context and a current account
        // set.
        SdkContext.init(RuntimeEnvironment.getApplication(), "key", null);
        QChatAccountManager.getInstance().setAccount("tester");
    }

    /**
     * The server message id is stored as time + 1000, so a message at time 300 reads back
     * getMsgIdServer 1300. Reply and thread are given as the uuids of other messages, and may be
     * null.
     */
    static ProtoProperty message(String uuid, long serverId, long channelId, long time, String reply, String thread) {
        ProtoProperty property = new ProtoProperty();
        property.put(13, uuid);
        property.put(1, serverId);
        property.put(2, channelId);
        property.put(7, time);
        property.put(14, time + 1000);
        property.put(3, "acc-" + uuid);
        property.put(5, "text of " + uuid);
        property.put(26, reply);
        property.put(30, thread);
        return property;
    }

    /**
     * A record with only the message itself, so any named reply or thread counts as missing.
     */
    private static QChatMessageRecord record(ProtoProperty message) {
        return new QChatMessageRecord(message, null, null, null);
    }

    /**
     * Message ids joined by single spaces, so order can be checked with one string compare.
     */
    private static String uuids(List<QChatMessageRecord> records) {
        StringBuilder builder = new StringBuilder();
        for (QChatMessageRecord record : records) {
            builder.append(record.getMessageId()).append(' ');
        }
        return builder.toString().trim();
    }

    @Test
    public void cacheMessages() {
        QChatMessageDBHelper.saveMessages(Arrays.asList(
                record(message("a", 1, 10, 100, null, null)),
                record(message("b", 1, 10, 300, "a", "a")),
                record(message("c", 1, 20, 200, null, null)),
                record(message("d", 2, 10, 400, null, null))));
        assertEquals(1, QChatMessageDBHelper.queryUuidAmount("b"));
        assertEquals(0, QChatMessageDBHelper.queryUuidAmount("x"));
        // Server 1, channel 10 holds a (100) and b (300). c is in channel 20 and d on server 2,
        // and the rows come newest first.
        assertEquals("b a", uuids(QChatMessageDBHelper.queryMessages(1, 10)));

        // the batch is all or none: a taken uuid rolls it back
        try {
            // "e" is new but "a" is already stored, so the whole batch fails and "e" must not
            // remain.
            QChatMessageDBHelper.saveMessages(Arrays.asList(record(message("e", 1, 10, 500, null, null)), record(message("a", 1, 10, 100, null, null))));
            fail();
        } catch (RuntimeException expected) {
            assertEquals(0, QChatMessageDBHelper.queryUuidAmount("e"));
        }

        // update replaces the row with that uuid, now with its reply, thread and comment bodies
        ProtoProperty comment = new ProtoProperty();
        comment.put(3, 1300);
        // Read back below, "1:x,y;2:z" gives accounts x and y for comment type 1. The 1300 under
        // tag 3 becomes the detail's server message id.
        comment.put(4, "1:x,y;2:z");
        QChatMessageDBHelper.updateMessage(new QChatMessageRecord(message("b", 1, 10, 600, "a", "a"), message("a", 1, 10, 100, null, null), message("a", 1, 10, 100, null, null), comment));
        QChatMessageRecord b = QChatMessageDBHelper.queryMessage("b");
        assertEquals(600, b.getMessage().getTime());
        assertEquals("a", b.getReplyMessage().getUuid());
        assertEquals("a", b.getThreadMessage().getUuid());
        assertEquals(Arrays.asList("x", "y"), b.getMessageQuickCommentDetail().getCommentAccounts().get(1));
        assertEquals(1300, b.getMessageQuickCommentDetail().getMsgIdServer());
        assertNull(QChatMessageDBHelper.queryMessage("x"));

        // A uuid with an apostrophe, which must survive saving and deleting by uuid.
        QChatMessageDBHelper.saveMessage(record(message("it's", 1, 10, 50, null, null)));
        assertEquals(1, QChatMessageDBHelper.deleteMessage("a"));
        assertEquals(2, QChatMessageDBHelper.deleteMessages(Arrays.asList("b", "it's")));
        assertEquals(0, QChatMessageDBHelper.deleteMessages(Collections.<String>emptyList()));
        // Only c lives in server 1, channel 20. clearMessages then finds just d left.
        assertEquals(1, QChatMessageDBHelper.deleteChannel(1, 20));
        assertEquals(1, QChatMessageDBHelper.clearMessages());
        assertTrue(QChatMessageDBHelper.queryMessages(2, 10).isEmpty());
    }

    @Test
    public void findWhatIsMissing() {
        QChatMessageDBHelper.saveMessage(record(message("a", 1, 10, 100, null, null)));
        QChatMessageDBHelper.saveMessage(record(message("b", 1, 10, 300, "a", "a")));
        // c carries a reply body, but that body is a's while c replies to b. So b is still
        // reported as a missing reply, next to b's own missing "a".
        QChatMessageDBHelper.saveMessage(new QChatMessageRecord(message("c", 1, 10, 200, "b", "a"), message("a", 1, 10, 100, null, null), null, null));
        QChatMessageDBHelper.saveMessage(record(message("d", 2, 30, 50, null, null)));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), QChatMessageDBHelper.queryMissedReplyUuid());
        // b and c both name thread "a" with no thread body, and the result is a set, so "a"
        // appears once.
        assertEquals(Collections.singleton("a"), QChatMessageDBHelper.queryMissedThreadUuid());
        // Keyed by ChannelKeyUtils.key. Channel (1, 10) holds times 100, 300 and 200, so its
        // latest is 300.
        Map<String, Long> last = QChatMessageDBHelper.queryChannelsLastTime();
        assertEquals(2, last.size());
        assertEquals(Long.valueOf(300), last.get(ChannelKeyUtils.key(1, 10)));
        assertEquals(Long.valueOf(50), last.get(ChannelKeyUtils.key(2, 30)));
    }

    @Test
    public void recordRules() {
        ProtoProperty a = message("a", 1, 10, 100, null, null);
        ProtoProperty other = message("o", 1, 10, 100, null, null);
        QChatMessageRecord record = record(message("b", 1, 10, 300, "a", "t"));
        assertTrue(record.isReplyMissing());
        assertTrue(record.isThreadMissing());
        // A reply body is taken only if its uuid matches the reply uuid: "o" does not match, and
        // null is refused.
        assertFalse(record.setReplyProperty(other));
        assertFalse(record.setReplyProperty(null));
        assertTrue(record.setReplyProperty(a));
        assertFalse(record.isReplyMissing());
        // a is the reply, not thread "t", so it is refused as the thread body.
        assertFalse(record.setThreadProperty(a));
        assertTrue(record.setThreadProperty(message("t", 1, 10, 90, null, null)));
        assertFalse(record.isThreadMissing());
        // getPropertyById returns the attached body object itself, found by uuid among the reply
        // and thread bodies.
        assertSame(a, record.getPropertyById("a"));
        assertEquals("t", record.getPropertyById("t").getString(13));
        assertNull(record.getPropertyById("o"));
        // a message with no reply or thread misses nothing and takes none
        QChatMessageRecord plain = record(other);
        assertFalse(plain.isReplyMissing() || plain.isThreadMissing() || plain.setReplyProperty(a) || plain.setThreadProperty(a));

        QChatMessage message = record.getMessage();
        assertEquals(1, message.getQChatServerId());
        assertEquals(10, message.getQChatChannelId());
        // 1300 is the record's time of 300 plus the 1000 that message() adds.
        assertEquals(1300, message.getMsgIdServer());
        assertEquals("acc-b", message.getFromAccount());
        assertEquals("text of b", message.getContent());
    }

    @Test
    public void blobReadsBackAsTheSameProperty() {
        // The uuid mixes Chinese, a space and single quotes, and the thread is null, to check the
        // stored bytes round trip exactly.
        ProtoProperty property = message("你好 'x'", 7, 8, 9, "r", null);
        QChatMessageDBHelper.saveMessage(record(property));
        ProtoProperty back = QChatMessageDBHelper.queryMessage("你好 'x'").getMessageProperty();
        for (int tag : new int[]{1, 2, 3, 5, 7, 13, 14, 26}) {
            assertEquals(property.getString(tag), back.getString(tag));
        }
        // A tag that was stored as null still reads back as null.
        assertNull(back.getString(30));
    }

    @Test
    public void textCache() {
        // The text cache shares the message database but is keyed by server and channel, so (1,
        // 10) and (1, 11) are separate rows.
        assertNull(QChatTextCacheDBHelper.queryTextCache(QChatMessageDBHelper.database(), 1, 10));
        assertTrue(QChatTextCacheDBHelper.insertOrReplaceTextCache(QChatMessageDBHelper.database(), 1, 10, "draft"));
        assertTrue(QChatTextCacheDBHelper.insertOrReplaceTextCache(QChatMessageDBHelper.database(), 1, 11, "other"));
        // Writing (1, 10) again overwrites "draft" in place.
        assertTrue(QChatTextCacheDBHelper.insertOrReplaceTextCache(QChatMessageDBHelper.database(), 1, 10, "draft 2"));
        assertEquals("draft 2", QChatTextCacheDBHelper.queryTextCache(QChatMessageDBHelper.database(), 1, 10));
        assertTrue(QChatTextCacheDBHelper.deleteTextCache(QChatMessageDBHelper.database(), 1, 10));
        // The second delete answers false because the row is already gone.
        assertFalse(QChatTextCacheDBHelper.deleteTextCache(QChatMessageDBHelper.database(), 1, 10));
        assertNull(QChatTextCacheDBHelper.queryTextCache(QChatMessageDBHelper.database(), 1, 10));
        assertEquals("other", QChatTextCacheDBHelper.queryTextCache(QChatMessageDBHelper.database(), 1, 11));
    }
}
