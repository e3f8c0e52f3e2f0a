/*
 * Exercises LuceneIndex on a fresh temporary directory, using five P2P text messages saved through
 * MsgDBHelper, so that each record's dataid is a real message id. The tests check: how sync keeps
 * or holds back the per-app-key sequence; updates and deletes; the newest hit per session;
 * in-session paging; keyword matching for Chinese, non-BMP and English text; and searchMessages
 * grouping and filters. Every record uses type 65536, and the counts follow from the setUp
 * contents. Some tests change record contents in place, which is harmless because JUnit builds a
 * new instance, and so a new list, for each test.
 */
package com.netease.nimlib.lucene.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.search.tokenize.KeywordSplitter;
import com.netease.nimlib.search.util.SessionIdUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionTypeEnum;
import com.netease.nimlib.v2.message.model.V2MessageImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuceneIndexTest {

    /**
     * Each test gets its own empty folder, so no index files or write.lock carry over from another
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private String path;
    private LuceneIndex index;
    /**
     * Filled by record(), both in setUp and by tests that add records before indexing; the list is
     * also handed whole to insertRecords and syncRecords.
     */
    private final List<NIMIndexRecord> records = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The app key matters: the sequence is stored per key, which the test switching to "key2"
        // and back relies on.
        SdkContext.init(context, "key1", null);
        path = folder.newFolder("index").getPath();
        index = new LuceneIndex(context, path);
        // "hello", in any case, appears in records 0, 1 and 3, spread over the alice and bob
        // sessions. Most counts below start from that 3.
        record("alice", "alice", 0, 100, "你好世界 hello");
        record("alice", "me", 1, 200, "Hello World");
        record("bob", "bob", 0, 300, "今天天气很好");
        record("bob", "me", 0, 400, "hello 你好");
        record("carol", "carol", 0, 500, "the weather");
    }

    /**
     * Saves the message first so dataid is the database id, which searchMessages later reports as
     * the message id. The session id built from the target becomes the record's id.
     */
    private NIMIndexRecord record(String target, String from, int subtype, long time, String content) {
        IMMessageImpl message = new IMMessageImpl(target, SessionTypeEnum.P2P, from,
                V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT.getValue(), subtype, content, time);
        NIMIndexRecord record = new NIMIndexRecord();
        record.type = 65536;
        record.id = session(target);
        record.dataid = MsgDBHelper.saveMessage(message);
        record.time = time;
        record.content = content;
        records.add(record);
        return record;
    }

    private static String session(String target) {
        return SessionIdUtils.buildSessionId(SessionTypeEnum.P2P, target);
    }

    private static String conversation(String target) {
        return V2NIMConversationIdUtil.conversationId(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, target);
    }

    private static List<Long> times(List<NIMIndexRecord> list) {
        List<Long> result = new ArrayList<>();
        for (NIMIndexRecord record : list) {
            result.add(record.time);
        }
        return result;
    }

    /**
     * Passing null as the session counts matches across all sessions of type 65536.
     */
    private int count(String keyword) {
        return index.countMatches(65536, keyword, null);
    }

    @Test
    public void indexRecordsAndKeepTheSequence() {
        // A successful sync stores the given sequence, 7, for the type.
        assertTrue(index.syncRecords(7, records));
        assertEquals(7, index.getSeqId(65536));
        assertEquals(3, count("hello"));

        // a record that can't be indexed fails the sync and keeps the sequence
        NIMIndexRecord broken = new NIMIndexRecord();
        broken.content = "no session";
        // A failed sync leaves the stored sequence at 7 rather than moving it to 9.
        assertFalse(index.syncRecords(9, Collections.singletonList(broken)));
        assertEquals(7, index.getSeqId(65536));

        // replace by dataid; empty content deletes
        NIMIndexRecord changed = records.get(1);
        changed.content = "goodbye";
        NIMIndexRecord removed = records.get(3);
        removed.content = "";
        // Record 1 now says "goodbye" and record 3 is removed, so "hello" is left only in record
        // 0: 3 becomes 1.
        assertTrue(index.updateRecords(Arrays.asList(changed, removed)));
        assertEquals(1, count("hello"));
        assertEquals(1, count("goodbye"));

        // Reopening on the same path shows that both the documents and the sequence persist on
        // disk.
        index.closeIndex();
        index = new LuceneIndex(context, path);
        assertEquals(7, index.getSeqId(65536));
        assertEquals(1, count("goodbye"));
        // the sequence is kept per app key
        SdkContext.init(context, "key2", null);
        assertEquals(0, index.getSeqId(65536));

        // a commit that fails keeps the sequence: the lock goes once the first record is added
        SdkContext.init(context, "key1", null);
        // get(1) runs only after record 0 has been handed out, so deleting write.lock there pulls
        // the lock out from under the open writer partway through the sync.
        List<NIMIndexRecord> lockLost = new AbstractList<NIMIndexRecord>() {
            @Override
            public NIMIndexRecord get(int i) {
                if (i == 1) {
                    assertTrue(new File(path, "write.lock").delete());
                }
                return records.get(i);
            }

            @Override
            public int size() {
                return records.size();
            }
        };
        assertFalse(index.syncRecords(9, lockLost));
        assertEquals(7, index.getSeqId(65536));
    }

    @Test
    public void deleteJobs() {
        index.insertRecords(records);
        // Removing record 0 leaves "hello" in records 1 and 3.
        assertTrue(index.deleteByTypeAndDataId(65536, records.get(0).dataid));
        assertEquals(2, count("hello"));
        // the range's bounds are inclusive, as in a search
        assertTrue(index.deleteByTypeIdInRange(65536, session("bob"), 300, 300));
        // Only bob's record at time 300 falls in [300, 300], so "天气" disappears while bob's
        // "hello" at 400 stays.
        assertEquals(0, count("天气"));
        assertEquals(2, count("hello"));
        // Dropping bob's whole session removes record 3, leaving record 1 as the one "hello".
        assertTrue(index.deleteByTypeAndId(65536, session("bob")));
        assertEquals(1, count("hello"));
        // Type 1 holds nothing here: the call still answers true and the counts do not change.
        assertTrue(index.deleteByType(1));
        assertEquals(1, count("hello"));
        // The sequence is set to 3 first, so the 0 read afterwards shows that deleteByType also
        // resets the type's sequence.
        index.setSeqId(65536, 3);
        assertTrue(index.deleteByType(65536));
        assertEquals(0, count("hello"));
        assertEquals(0, index.getSeqId(65536));

        index.insertRecords(records);
        assertTrue(index.deleteAll());
        assertEquals(0, count("hello"));
    }

    @Test
    public void queryAllGivesTheNewestHitOfEachSession() {
        // "hello" hits alice at 100 and 200 and bob at 400. Only the newest per session is kept,
        // and sessions come newest first: bob at 400, then alice at 200.
        index.insertRecords(records);
        List<NIMIndexRecord> result = index.queryAll(65536, "hello", 0);
        assertEquals(2, result.size());
        assertEquals(session("bob"), result.get(0).id);
        assertEquals(400, result.get(0).time);
        assertEquals(session("alice"), result.get(1).id);
        assertEquals(200, result.get(1).time);
        assertTrue(index.queryAll(65536, "nothing", 0).isEmpty());
    }

    @Test
    public void searchInSessionAndPage() {
        // Five dave records at times 1001 to 1005, all matching "report".
        for (int i = 1; i <= 5; i++) {
            record("dave", "dave", 0, 1000 + i, "report " + i);
        }
        index.insertRecords(records);
        String dave = session("dave");
        assertEquals(Arrays.asList(1005L, 1004L, 1003L, 1002L, 1001L), times(index.querySession(65536, "report", dave, 0)));
        assertEquals(5, index.countMatches(65536, "report", dave));
        // Five hits in pages of 2 gives ceil(5/2) = 3 pages. A page size of 0 counts as a single
        // page, and no hits gives 0 pages.
        assertEquals(3, index.countPages(65536, "report", dave, 2));
        assertEquals(1, index.countPages(65536, "report", dave, 0));
        assertEquals(0, index.countPages(65536, "nothing", dave, 2));

        // Pages are numbered from 1, newest first: page 2 holds 1003 and 1002, page 3 only 1001,
        // and page 4 is past the end.
        assertEquals(Arrays.asList(1003L, 1002L), times(index.querySessionPage(65536, "report", dave, 2, 2)));
        assertEquals(Collections.singletonList(1001L), times(index.querySessionPage(65536, "report", dave, 3, 2)));
        assertTrue(index.querySessionPage(65536, "report", dave, 4, 2).isEmpty());

        // A null anchor gives the first page. Passing the last record of a page (1004) continues
        // strictly after it.
        List<NIMIndexRecord> first = index.querySessionNextPage(65536, "report", dave, null, 2);
        assertEquals(Arrays.asList(1005L, 1004L), times(first));
        assertEquals(Arrays.asList(1003L, 1002L), times(index.querySessionNextPage(65536, "report", dave, first.get(1), 2)));

        // without a searcher a later page answers null, as the first does
        index.closeIndex();
        assertNull(index.querySessionPage(65536, "report", dave, 1, 2));
        assertNull(index.querySessionPage(65536, "report", dave, 2, 2));
    }

    @Test
    public void keywordMatching() {
        // 𠮷 is a surrogate pair in Java strings, so this record checks that matching does not
        // split it into two chars.
        record("erin", "erin", 0, 600, "𠮷野家的牛丼");
        index.insertRecords(records);
        // Chinese: the same characters in order, inside longer text
        assertEquals(2, count("你好"));
        // "天气很" is a run inside record 2's text, while "好你" reverses an order that appears in no
        // record.
        assertEquals(1, count("天气很"));
        assertEquals(0, count("好你"));
        // a character outside the basic plane is one character too
        assertEquals(1, count("𠮷野家"));
        assertEquals(1, index.querySession(65536, "𠮷", session("erin"), 0).size());
        // English: words that begin with the keyword, any case
        assertEquals(3, count("HEL"));
        assertEquals(1, count("wor"));
        assertEquals(0, count("orld"));
        // stop words are words too; every part must match
        assertEquals(1, count("the"));
        // Only records 0 and 3 hold both "hello" and "你好". No record holds both "hello" and "天气".
        assertEquals(2, count("hello 你好"));
        assertEquals(0, count("hello 天气"));

        // The splitter lowercases, splits on spaces and flags the Han and kana pieces true and the
        // Latin ones false.
        assertEquals(Arrays.asList(Pair.create("hello", false), Pair.create("你好世界", true), Pair.create("abc", false), Pair.create("ひら", true)),
                KeywordSplitter.getInstance().split("Hello 你好世界 abc ひら"));
    }

    /**
     * Builder preset with the keywords, so each call can add its own filters before build().
     */
    private static V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder search(String... keywords) {
        return V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder.builder().withKeywordList(Arrays.asList(keywords));
    }

    /**
     * Message ids of a conversation's hits in result order, comparable with the records' dataid
     * values.
     */
    private static List<Long> ids(LuceneIndex.SessionHits hits) {
        List<Long> result = new ArrayList<>();
        for (V2MessageImpl message : hits.getMessages()) {
            result.add(message.getMessageId());
        }
        return result;
    }

    @Test
    public void searchMessagesGroupsByConversation() {
        index.insertRecords(records);
        // -1 starts from the newest message and Long.MAX_VALUE sets no upper time bound. The three
        // hits are records 0, 1 and 3.
        LuceneIndex.SearchResult result = index.searchMessages(search("hello").build(), -1, Long.MAX_VALUE, 0);
        assertEquals(3, result.getTotal());
        List<LuceneIndex.SessionHits> hits = result.getSessionHitsList();
        assertEquals(2, hits.size());
        // Conversations are ordered by their newest hit: bob at 400, then alice, whose own hits
        // run newest first (200, then 100).
        assertEquals(conversation("bob"), hits.get(0).getConversationId());
        assertEquals(Collections.singletonList(records.get(3).dataid), ids(hits.get(0)));
        assertEquals(1, hits.get(0).getMatchCount());
        assertEquals(conversation("alice"), hits.get(1).getConversationId());
        assertEquals(Arrays.asList(records.get(1).dataid, records.get(0).dataid), ids(hits.get(1)));
        assertEquals(2, hits.get(1).getMatchCount());

        // ADD needs every keyword, OR any one
        assertEquals(2, index.searchMessages(search("hello", "你好").withKeywordMatchType(V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD).build(), -1, Long.MAX_VALUE, 0).getTotal());
        assertEquals(4, index.searchMessages(search("hello", "天气").withKeywordMatchType(V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR).build(), -1, Long.MAX_VALUE, 0).getTotal());
        // a conversation and a time window
        result = index.searchMessages(search("hello").withConversationId(conversation("alice")).build(), -1, 150, 0);
        assertEquals(1, result.getTotal());
        assertEquals(Collections.singletonList(records.get(0).dataid), ids(result.getSessionHitsList().get(0)));
        assertEquals(0, index.searchMessages(search("nothing").build(), -1, Long.MAX_VALUE, 0).getTotal());
    }

    @Test
    public void searchMessagesFiltersAndPages() {
        index.insertRecords(records);
        // Records 1 and 3 come from "me", one in each conversation, so both the total and the
        // group count are 2.
        LuceneIndex.SearchResult result = index.searchMessages(search("hello").withSenderAccountIds(Collections.singletonList("me")).build(), -1, Long.MAX_VALUE, 0);
        assertEquals(2, result.getTotal());
        assertEquals(2, result.getSessionHitsList().size());
        // Record 1 is the only one with subtype 1.
        result = index.searchMessages(search("hello").withMessageSubtypes(Collections.singletonList(1)).build(), -1, Long.MAX_VALUE, 0);
        assertEquals(1, result.getTotal());
        assertEquals(Collections.singletonList(records.get(1).dataid), ids(result.getSessionHitsList().get(0)));
        // Every record is a text message, so an image-only filter finds nothing.
        assertEquals(0, index.searchMessages(search("hello").withMessageTypes(Collections.singletonList(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE)).build(), -1, Long.MAX_VALUE, 0).getTotal());

        // the returned seqId continues after the last message of the page
        V2NIMMessageSearchExParams page = search("hello").withLimit(2).build();
        // Newest first, a limit of 2 takes record 3 (400), then record 1 (200). The returned seqId
        // is record 1's id, and the next call starting there yields only record 0.
        result = index.searchMessages(page, -1, Long.MAX_VALUE, 0);
        assertEquals(records.get(1).dataid, result.getSeqId());
        LuceneIndex.SearchResult next = index.searchMessages(page, result.getSeqId(), Long.MAX_VALUE, 0);
        assertEquals(Collections.singletonList(records.get(0).dataid), ids(next.getSessionHitsList().get(0)));
    }
}
