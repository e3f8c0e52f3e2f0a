/*
 * Maintains a Lucene full-text index of NIMIndexRecord entries on local storage and answers
 * keyword searches over it. One IndexWriter, opened in the constructor, serves every write, and
 * each insert, update or delete ends with a commit. A SearcherManager built on that writer hands
 * out searchers that are refreshed before each query and released in a finally block afterward.
 * Keywords are split by KeywordSplitter into phrase or prefix clauses and combined with type,
 * source-id and time filters; results come back sorted newest first by the time field. A per-type
 * sequence id lives in SharedPreferences, and searchMessages keeps a cursor between calls so a
 * later call can continue after the last hit; the search methods are synchronized on the instance,
 * the write methods are not.
 */
package com.netease.nimlib.lucene.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.log.config.LogConfig;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.search.tokenize.KeywordSplitter;
import com.netease.nimlib.search.util.SessionIdUtils;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.message.model.V2MessageImpl;
import com.netease.nimlib.v2.message.util.MessageConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;

import androidx.annotation.Nullable;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.standard.StandardAnalyzer;

import org.apache.lucene.document.Document;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.LegacyNumericRangeQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.ReferenceManager;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.search.grouping.GroupingSearch;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

import org.apache.lucene.util.BytesRef;

/**
 * Owns the directory, writer and searcher manager opened in the constructor. If opening fails, the
 * fields not yet assigned stay null, and later calls fail inside their own try blocks. Those calls
 * log the error and return false, null, zero or an empty result instead of throwing.
 */
public final class LuceneIndex
{
    private final String logTag = "LuceneIndex";

    private final Context context;
    private final String indexPath;

    private Directory directory;
    private IndexWriter indexWriter;

    /**
     * Hands out point-in-time searchers over the writer's index; every acquire in this class is
     * paired with a release in a finally block.
     */
    private ReferenceManager<IndexSearcher> searcherManager;

    /**
     * SharedPreferences key under which the per-type sequence id is stored, inside the preferences
     * file chosen by getPrefs.
     */
    private final String versionKey = "VERSION";
    /**
     * Result cap that queryAll falls back to when the caller passes zero or a negative count.
     */
    private final int defaultPageSize = 1000;
    /**
     * Fallback hit count for querySession and querySessionNextPage, and fallback page size for
     * querySessionPage, when the caller passes zero or less.
     */
    private final int maxPageSize = 10000;
    private final boolean autoRefresh = false;
    private final boolean closed = false;

    /**
     * 缓存分页查询时搜索结果的最后一项
     */
    private Pair<Long, ScoreDoc> lastDocCursor = new Pair<>(-1l, null);

    /**
     * Reports that this index implementation can be used; it returns true unconditionally.
     */
    public static boolean isAvailable() {
        return true;
    }

    /**
     * Opens the index at once, so a new instance is ready for reads and writes unless openIndex
     * logged a failure.
     */
    public LuceneIndex(Context context, String indexPath) {
        this.context = context;
        this.indexPath = indexPath;

        openIndex();
    }

    /**
     * Passing an empty stop-word set means no token is dropped as a stop word; this analyzer is
     * used by the writer created in openIndex.
     */
    private Analyzer createAnalyzer() {
        return new StandardAnalyzer(CharArraySet.EMPTY_SET);
    }

    /**
     * 创建按时间戳排序的排序对象，对搜索结果进行排序
     */
    private Sort createSort() {
        // Sorts by the TIME field as a long with reverse set, so newer records come first; for
        // example, times 300, 100 and 200 come back as 300, 200, 100.
        return new Sort(
            new SortField(IndexFields.TIME, SortField.Type.LONG, true)
        );
    }

    /**
     * Opens the directory at indexPath, creates the writer with the analyzer above, and builds the
     * searcher manager on that writer. Any failure is only reported through the log and a stack
     * trace.
     */
    private void openIndex() {
        try {
            directory = FSDirectory.open(Paths.get(indexPath));

            indexWriter = new IndexWriter(directory, new IndexWriterConfig(createAnalyzer()));
            // applyAllDeletes is true, so searchers opened from the writer do not see deleted
            // documents. writeAllDeletes is false, so deletes are not written to index files when
            // a searcher is reopened.
            searcherManager = new SearcherManager(indexWriter, true, false, new SearcherFactory());

            NimLogger.i(logTag, "open lucene index success, path=" + indexPath);
        } catch (Throwable t) {
            t.printStackTrace();
            NimLogger.e(logTag, "open lucene index error, e=" + t.getMessage(), t);
        }
    }

    /**
     * Commits pending changes before closing, then closes the writer, the directory and the
     * searcher manager in that order. If any step throws, the later ones are skipped and the error
     * is only logged.
     */
    public void closeIndex() {
        try {
            indexWriter.commit();

            indexWriter.close();
            directory.close();
            searcherManager.close();

            NimLogger.i(logTag, "close lucene index success");
        } catch (Throwable t) {
            t.printStackTrace();
            NimLogger.e(logTag, "close lucene index error, e=" + t.getMessage(), t);
        }
    }

    /**
     * Refreshes the manager first so the searcher reflects the writer's latest changes, then
     * acquires it. It returns null when either step fails, and every non-null result must be given
     * back with searcherManager.release.
     */
    @Nullable
    public IndexSearcher acquireSearcher() {
        IndexSearcher searcher = null;
        try {
            searcherManager.maybeRefreshBlocking();
            searcher = searcherManager.acquire();
        } catch (Throwable t) {
            NimLogger.e(logTag, "getSearcher error, e=" + t.getMessage(), t);
        }

        if (searcher == null) {
            NimLogger.w(logTag, "getSearcher return null");
        }

        return searcher;
    }

    /**
     * Returns true only when the commit succeeds. Each write method ANDs this into its result
     * inside finally, so a batch that fails partway still commits whatever was written before the
     * failure.
     */
    private boolean commitWriter() {
        try {
            indexWriter.commit();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            NimLogger.e(logTag, "IndexWriter commit IOException, e=" + e.getMessage(), e);
        } catch (Throwable t) {
            t.printStackTrace();
            NimLogger.e(logTag, "IndexWriter commit error, e=" + t.getMessage(), t);
        }
        return false;
    }

    /**
     * 删除全部索引数据
     */
    public final boolean deleteAll() {
        // The stored sequence id for type 65536 is reset to 0 along with the wipe, so
        // getSeqId(65536) reads 0 afterward, matching the emptied index.
        boolean result = true;
        try {
            indexWriter.deleteAll();
            setSeqId(65536L, 0L);
        } catch (Throwable t) {
            result = false;
            NimLogger.e(logTag, "delete all error, e=" + t.getMessage(), t);
        } finally {
            result &= commitWriter();
        }

        if (result) {
            NimLogger.d(logTag, "delete all success");
        }

        return result;
    }

    /**
     * Reads the sequence id for a type, defaulting to 0 when none has been stored.
     */
    public final long getSeqId(long type) {
        return readLong(type, versionKey, 0L);
    }

    /**
     * Stores the sequence id in the per-type preferences file. apply writes in the background, so
     * getSeqId sees the value at once but it may reach disk later.
     */
    public final void setSeqId(long type, long seqId) {
        writeLong(type, versionKey, seqId);
    }

    private long readLong(long type, String name, long defaultValue) {
        return getPrefs(type).getLong(name, defaultValue);
    }

    /**
     * A null or empty batch returns true without touching the stored sequence id. Otherwise the
     * sequence id for type 65536 moves to sequence only if both the insert and the commit succeed.
     * On failure it keeps its old value, e.g. it stays at 40 when syncing to 50 fails.
     */
    public boolean syncRecords(long sequence, List<NIMIndexRecord> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }

        boolean result = insertRecords(list);
        if (result) {
            setSeqId(65536L, sequence);
        } else {
            NimLogger.w(logTag, "sync to seqId " + sequence + " failed");
        }

        return result;
    }

    /**
     * Each type gets its own preferences file named from the upper-cased app key and the type; app
     * key abc with type 65536 gives LUCENE_ABC_65536. A null app key becomes the text null,
     * upper-cased to NULL.
     */
    private SharedPreferences getPrefs(long type) {
        String appkey = SdkContext.getAppKey() != null ? SdkContext.getAppKey() : "null";

        return context.getSharedPreferences(
            "LUCENE_" + appkey.toUpperCase() + "_" + type, Context.MODE_PRIVATE);
    }

    private void writeLong(long type, String name, long value) {
        SharedPreferences prefs = getPrefs(type);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    /**
     * 批量索引NIMIndexRecord数据
     */
    public final boolean insertRecords(Collection<NIMIndexRecord> recordList) {
        // Null or empty input is a no-op that reports success without committing.
        if (recordList == null || recordList.isEmpty()) {
            return true;
        }

        boolean result = true;
        try {
            // Records that fail isIndexable are skipped silently. The first exception stops the
            // loop, but documents added before it are still committed in finally, and the method
            // returns false.
            for (NIMIndexRecord record : recordList) {
                if (isIndexable(record)) {
                    Document doc = RecordConverter.toDocument(record);

                    indexWriter.addDocument(doc);
                }
            }
        } catch (Throwable t) {
            result = false;
            NimLogger.e(logTag, "insert index error, e=" + t.getMessage(), t);
        } finally {
            result &= commitWriter();
        }

        return result;
    }

    /**
     * 批量更新/删除NIMIndexRecord索引数据
     */
    public final boolean updateRecords(Collection<NIMIndexRecord> recordList) {
        // Same empty-input rule as insertRecords: nothing is written or committed.
        if (recordList == null || recordList.isEmpty()) {
            return true;
        }

        boolean result = true;
        try {
            // Each record is matched by its DATA_ID term. A record with content replaces every
            // document carrying that term, or adds one if none exists. A non-null record with
            // empty content deletes those documents, so clearing the content removes the record
            // from search. Null records are skipped.
            for (NIMIndexRecord record : recordList) {
                if (isIndexable(record)) { // update

                    // The term text must match how DATA_ID is stored by RecordConverter; the
                    // decimal string of the long is used, e.g. dataid 1024 becomes "1024".
                    Term
                        term = new Term(
                        IndexFields.DATA_ID,
                        Long.valueOf(record.dataid).toString());

                    Document doc = RecordConverter.toDocument(record);

                    indexWriter.updateDocument(term, doc);
                } else if (record != null) { // delete

                    Term
                        term = new Term(
                        IndexFields.DATA_ID,
                        Long.valueOf(record.dataid).toString());

                    indexWriter.deleteDocuments(term);
                }
            }
        } catch (Throwable t) {
            result = false;
            NimLogger.e(logTag, "update index error, e=" + t.getMessage(), t);
        } finally {
            result &= commitWriter();
        }

        return result;
    }

    /**
     * A record is indexable only when it is non-null and its content is neither null nor empty;
     * content such as a single space still counts.
     */
    private boolean isIndexable(NIMIndexRecord record) {
        if (record == null) {
            return false;
        }

        if (TextUtils.isEmpty(record.content)) {
            return false;
        }

        return true;
    }

    /**
     * 根据type + soureID，删除对应NIMIndexRecord索引数据
     */
    public final boolean deleteByTypeAndId(long type, String sourceId) {
        // Deletes every document whose SOURCE_ID equals sourceId and whose TYPE equals the type's
        // decimal text. Both clauses are MUST, so a document matching only one of them is kept.
        boolean result = true;
        try {
            TermQuery sourceIdQuery = new TermQuery(new Term(IndexFields.SOURCE_ID, sourceId));
            TermQuery typeQuery = new TermQuery(new Term(
                IndexFields.TYPE,
                Long.valueOf(type).toString()));

            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(sourceIdQuery, BooleanClause.Occur.MUST);
            builder.add(typeQuery, BooleanClause.Occur.MUST);

            BooleanQuery query = builder.build();

            // deleteDocuments only buffers the delete; the commit in finally makes it durable, and
            // the result is false if either step fails.
            indexWriter.deleteDocuments(query);
        } catch (Throwable t) {
            result = false;
            NimLogger.e(logTag, "delete (type,id) error, e=" + t.getMessage(), t);
        } finally {
            result &= commitWriter();
        }

        if (result) {
            NimLogger.d(logTag, "delete (type,id) success");
        }

        return result;
    }

    /**
     * 根据 type + dataid，删除对应NIMIndexRecord索引数据
     */
    public final boolean deleteByTypeAndDataId(long type, long dataid) {
        // Same pattern as deleteByTypeAndId, but matched on the DATA_ID term, so only documents
        // carrying that dataid within the type are removed.
        boolean result = true;
        try {
            TermQuery sourceIdQuery = new TermQuery(new Term(
                IndexFields.DATA_ID,
                Long.valueOf(dataid).toString()));

            TermQuery typeQuery = new TermQuery(new Term(
                IndexFields.TYPE,
                Long.valueOf(type).toString()));

            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(sourceIdQuery, BooleanClause.Occur.MUST);
            builder.add(typeQuery, BooleanClause.Occur.MUST);

            BooleanQuery query = builder.build();

            indexWriter.deleteDocuments(query);
        } catch (Throwable t) {
            result = false;
            NimLogger.e(logTag, "delete (type,dataid) error, e=" + t.getMessage(), t);
        } finally {
            result &= commitWriter();
        }

        if (result) {
            NimLogger.d(logTag, "delete (type,dataid) success");
        }

        return result;
    }

    /**
     * 根据type + sourceID + time范围，删除对应NIMIndexRecord索引数据
     */
    public final boolean deleteByTypeIdInRange(long type, String sourceId, long start, long end) {
        boolean result = true;
        try {
            TermQuery sourceIdQuery = new TermQuery(new Term(IndexFields.SOURCE_ID, sourceId));
            TermQuery typeQuery = new TermQuery(new Term(
                IndexFields.TYPE,
                Long.valueOf(type).toString()));

            LegacyNumericRangeQuery<Long> rangeQuery;
            // Both bounds are inclusive, so with start 100 and end 200, documents timed exactly
            // 100 or 200 are deleted too. A start greater than end matches nothing.
            rangeQuery = LegacyNumericRangeQuery.newLongRange(IndexFields.TIME, start, end, true, true);

            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(sourceIdQuery, BooleanClause.Occur.MUST);
            builder.add(typeQuery, BooleanClause.Occur.MUST);
            builder.add(rangeQuery, BooleanClause.Occur.MUST);

            BooleanQuery query = builder.build();

            indexWriter.deleteDocuments(query);
        } catch (Throwable t) {
            result = false;
            NimLogger.e(logTag, "delete (type,id) error, e=" + t.getMessage(), t);
        } finally {
            result &= commitWriter();
        }

        if (result) {
            NimLogger.d(logTag, "delete (type,id) success");
        }

        return result;
    }

    /**
     * 根据type删除对应NIMIndexRecord索引数据
     */
    public final boolean deleteByType(long type) {
        // Removes all documents of one type by the TYPE term. Only for type 65536 is the stored
        // sequence id reset to 0; other types keep their stored value.
        boolean result = true;
        try {
            Term term = new Term(IndexFields.TYPE, Long.valueOf(type).toString());
            indexWriter.deleteDocuments(term);

            if (65536L == type) {
                setSeqId(type, 0L);
            }
        } catch (Throwable t) {
            result = false;
            NimLogger.e(logTag, "delete (type) error, e=" + t.getMessage(), t);
        } finally {
            result &= commitWriter();
        }

        if (result) {
            NimLogger.d(logTag, "delete (type) success");
        }

        return result;
    }

    /**
     * Builds the query used by the NIMIndexRecord search methods; keyword must be non-null, and it
     * is trimmed before splitting. The source and type clauses are FILTER, so they restrict hits
     * without affecting the score. Every keyword piece is MUST, so all pieces must match. If the
     * keyword splits into no pieces, only the filters remain and every document of the type
     * matches.
     */
    private BooleanQuery buildQuery(long type, String keyword, String conversationId) throws ParseException {
        List<Pair<String,Boolean>> termResultList = KeywordSplitter.getInstance().split(keyword.trim());

        BooleanQuery.Builder builder = new BooleanQuery.Builder();

        // A null conversationId searches all sources; otherwise it is compared as given against
        // SOURCE_ID, with no conversion.
        if (conversationId != null) {
            builder.add(new TermQuery(
                    new Term(IndexFields.SOURCE_ID, conversationId)),
                    BooleanClause.Occur.FILTER);
        }

        builder.add(new TermQuery(
                new Term(IndexFields.TYPE, Long.valueOf(type).toString())),
                BooleanClause.Occur.FILTER);

        for (Pair<String, Boolean> termResult : termResultList) {
            // Pieces flagged true by the splitter become exact phrase queries over single code
            // points. The others become prefix queries on CONTENT, so a piece ab also matches a
            // token abc.
            if (termResult.second) {
                builder.add(buildPhraseQuery(termResult.first), BooleanClause.Occur.MUST);
            } else {
                builder.add(new PrefixQuery(new Term(IndexFields.CONTENT, termResult.first)), BooleanClause.Occur.MUST);
            }
        }

        return builder.build();
    }

    /**
     * 全量检索
     */
    public synchronized List<NIMIndexRecord> queryAll(long type, String keyword, int maxRecordCount) {
        // Zero or a negative count falls back to defaultPageSize, so 0 becomes 1000 groups.
        if (maxRecordCount <= 0) {
            maxRecordCount = defaultPageSize;
        }

        Sort sort = createSort();

        // Groups hits by SOURCE_ID so each source appears once. The group sort orders sources by
        // their newest hit, and the in-group sort with a limit of one keeps only that newest hit.
        // buildQuery is called with a null conversation, so all sources take part.
        GroupingSearch collapsingCollector = new GroupingSearch(IndexFields.SOURCE_ID);

        collapsingCollector.setGroupSort(sort);
        collapsingCollector.setSortWithinGroup(sort);
        collapsingCollector.setGroupDocsLimit(1);
        collapsingCollector.setFillSortFields(true);
        // Up to 16 MB of collected hits, with their scores, are cached so the second grouping pass
        // can replay them instead of searching again. allGroups and allGroupHeads are off, so
        // neither a total group count nor group heads are collected.
        collapsingCollector.setCachingInMB(16.0d, true);
        collapsingCollector.setAllGroups(false);
        collapsingCollector.setAllGroupHeads(false);

        List<NIMIndexRecord> resultRecordList = new ArrayList<>();
        IndexSearcher searcher = acquireSearcher();
        try {
            NimLogger.i(logTag, "queryAll keyword=" + keyword);

            BooleanQuery query = buildQuery(type, keyword, null);

            // Without a searcher nothing is searched, so the result list stays empty.
            if (searcher != null) {
                // Offset 0 and limit maxRecordCount ask for the first maxRecordCount groups, so
                // the result holds at most that many records, one per source. groupValue carries
                // the SOURCE_ID bytes passed on to the converter.
                for (GroupDocs<BytesRef> group : collapsingCollector.<BytesRef>search(searcher, query, 0, maxRecordCount).groups) {
                    for (ScoreDoc scoreDoc : group.scoreDocs) {
                        Document doc = searcher.doc(scoreDoc.doc);

                        NIMIndexRecord record = RecordConverter.toGroupRecord(doc, group.groupValue);
                        resultRecordList.add(record);
                    }
                }
            }
        } catch (ParseException t) {
            // Errors are only logged; records added before the failure are still returned.
            NimLogger.e(logTag, "queryAll parse error, keyword=" + keyword + ", e=" + t.getMessage(), t);
        } catch (IOException t) {
            NimLogger.e(logTag, "queryAll error, keyword=" + keyword + ", e=" + t.getMessage(), t);
        } finally {
            // Release happens in finally so the searcher's reference is given back even when the
            // search throws.
            try {
                if (searcher != null) {
                    searcherManager.release(searcher);
                }
            } catch (IOException e) {
                NimLogger.e(logTag, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return resultRecordList;
    }

    /**
     * Builds an exact, in-order match of the term's characters: one CONTENT term per Unicode code
     * point at consecutive positions. For example, 你好 yields terms 你 and 好, which match only where
     * they were indexed side by side. This requires the index to hold such characters as
     * single-character tokens.
     */
    private PhraseQuery buildPhraseQuery(String term) {
        PhraseQuery.Builder builder = new PhraseQuery.Builder();
        builder.setSlop(0); // slop与phrase无重合term队列的positions间最大连续夹杂term数目

        // offsetByCodePoints steps over a whole surrogate pair at once, so a supplementary
        // character stays one term instead of two halves.
        for (int i = 0; i < term.length(); i = term.offsetByCodePoints(i, 1)) {
            builder.add(new Term(IndexFields.CONTENT, new String(Character.toChars(term.codePointAt(i)))));
        }

        return builder.build();
    }

    /**
     * 会话搜索，返回所有分页的搜索结果
     */
    public synchronized List<NIMIndexRecord> querySession(long type, String key, String sourceId, int maxRecordCount) {
        // Zero or a negative count falls back to maxPageSize, so 0 becomes 10000 hits.
        if (maxRecordCount <= 0) {
            maxRecordCount = maxPageSize;
        }

        // Stays null when no searcher is available or the search fails, so callers must handle a
        // null list as well as an empty one.
        List<NIMIndexRecord> resultList = null;
        IndexSearcher searcher = acquireSearcher();
        try {
            NimLogger.i(logTag, "querySession keyword=" + key);

            BooleanQuery query = buildQuery(type, key, sourceId);

            Sort sort = createSort();

            TopDocs
                topDocs = null;

            if (searcher != null) {
                // The two false flags skip computing document scores and the max score, so hits
                // are ordered by time alone. Each converted record receives its ScoreDoc along
                // with the stored document.
                topDocs = searcher.search(query, maxRecordCount, sort, false, false);
                resultList = new ArrayList<>(topDocs.totalHits);

                for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
                    NIMIndexRecord record = RecordConverter.toRecord(
                        searcher.doc(scoreDoc.doc), scoreDoc);

                    resultList.add(record);
                }
            }
        } catch (ParseException t) {
            NimLogger.e(logTag, "querySession parse error", t);
        } catch (IOException t) {
            NimLogger.e(logTag, "querySession error", t);
        } finally {
            try {
                if (searcher != null) {
                    searcherManager.release(searcher);
                }
            } catch (IOException e) {
                NimLogger.e(logTag, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return resultList;
    }

    /**
     * 按SessionID分组后，搜索
     */
    public synchronized SearchResult searchMessages(V2NIMMessageSearchExParams params, long seqId, long end, long start) {
        // Searches messages that match params with times from start to end inclusive; note the
        // end-before-start parameter order. The matching messages are loaded from the message
        // database by id, grouped by conversation, and each group gets a match count. Without
        // sender, type or subtype filters the counts come from the index. With any filter set, up
        // to 10000 hits are fetched and filtered in memory, and the counts come from the filtered
        // set.
        int total = 0;
        List<SessionHits> sessionHitsList = new ArrayList<>();
        IndexSearcher searcher = acquireSearcher();
        try {
            NimLogger.i(logTag, "querySession params=" + params);

            BooleanQuery query = buildMessageQuery(params, end, start);

            Sort sort = createSort();

            // 统计所有会话的总的搜索结果，以及分页返回

            if (searcher != null) {
                // A limit of zero or less falls back to 20 messages.
                int maxRecordCount = params.getLimit();
                if (maxRecordCount <= 0) {
                    maxRecordCount = 20;
                }
                int searchCount;
                // With no sender, type or subtype filter the index alone decides matches, so total
                // is the exact hit count of the whole query and only one page of hits is fetched.
                // With any filter, total starts at 0 and is summed from the per-conversation
                // counts below. Fetching 10000 hits leaves room for hits dropped by the in-memory
                // filter.
                if (CollectionUtils.isEmpty(params.getSenderAccountIds()) &&
                    CollectionUtils.isEmpty(params.getMessageTypes()) &&
                    CollectionUtils.isEmpty(params.getMessageSubtypes()))
                {
                    total = searcher.count(buildMessageQuery(params, end, start));
                    searchCount = maxRecordCount;
                } else {
                    searchCount = 10000;
                }
                TopDocs topDocs;
                // Resumes after the cached ScoreDoc only when the caller passes back the seqId
                // returned by the previous call. A negative seqId, or one that differs from the
                // cached id, starts from the first hit. The initial cursor id of -1 never equals a
                // seqId of 0 or more.
                if (seqId >= 0L && lastDocCursor.first == seqId) {
                    topDocs = searcher.searchAfter(lastDocCursor.second, query, searchCount, sort, false, false);
                } else {
                    topDocs = searcher.search(query, searchCount, sort, false, false);
                }

                List<NIMIndexRecord> recordList = new ArrayList<>(topDocs.totalHits);
                // Maps each hit's dataid to its ScoreDoc so the last returned message can be
                // turned back into a searchAfter anchor at the end of the method.
                Map<Long, ScoreDoc> docs = new HashMap<>();
                if (topDocs.scoreDocs != null && topDocs.scoreDocs.length > 0) {
                    for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
                        NIMIndexRecord record = RecordConverter.toRecord(
                            searcher.doc(scoreDoc.doc), scoreDoc);

                        recordList.add(record);
                        docs.put(record.dataid, scoreDoc);
                    }
                }

                // The hits' dataid values, in sorted order, are the ids handed to
                // MsgDBHelper.queryMsgListBySeqId to load the full messages.
                List<Long> idList = new ArrayList<>(recordList.size());
                for (int i = 0; i < recordList.size(); i++) {
                    idList.add(recordList.get(i).dataid);
                }

                List<IMMessageImpl>
                    messageList = MsgDBHelper.queryMsgListBySeqId(idList);

                // Holds every accepted message per conversation id. It is filled only in the
                // filtered branch, where it supplies the per-conversation counts.
                Map<String,List<V2MessageImpl>> sessionMessagesMap = new HashMap<>();

                List<V2MessageImpl> messages;

                if (CollectionUtils.isEmpty(params.getSenderAccountIds()) &&
                    CollectionUtils.isEmpty(params.getMessageTypes()) &&
                    CollectionUtils.isEmpty(params.getMessageSubtypes()))
                {
                    // Without filters every loaded message is converted and kept; there are at
                    // most maxRecordCount of them, since only that many hits were fetched.
                    messages = CollectionUtils.transform(messageList, new CollectionUtils.Transformer<IMMessageImpl, V2MessageImpl>() {
                        @Override
                        public V2MessageImpl transform(IMMessageImpl imMessage) {
                            return MessageConverter.toV2Message(imMessage);
                        }
                    });
                } else {
                    // With filters, a message is accepted when it passes every non-empty filter
                    // set; an empty set lets all messages through for that criterion. Only the
                    // first maxRecordCount accepted messages are returned, but every accepted
                    // message is grouped in sessionMessagesMap. With limit 20 and 35 accepted
                    // messages in one conversation, the page holds 20 while that conversation
                    // counts 35.
                    messages = new ArrayList<>();
                    Set<String> senderAccountIds = new HashSet<>();
                    if (!CollectionUtils.isEmpty(params.getSenderAccountIds())) {
                        senderAccountIds.addAll(params.getSenderAccountIds());
                    }

                    Set<V2NIMMessageType> messageTypes = new HashSet<>();
                    if (!CollectionUtils.isEmpty(params.getMessageTypes())) {
                        messageTypes.addAll(params.getMessageTypes());
                    }

                    Set<Integer> messageSubTypes = new HashSet<>();
                    if (!CollectionUtils.isEmpty(params.getMessageSubtypes())) {
                        for (Integer messageSubType : params.getMessageSubtypes()) {
                            if (messageSubType != null) {
                                messageSubTypes.add(messageSubType);
                            }
                        }
                    }
                    int accept = 0;
                    for (IMMessageImpl message : messageList) {
                        boolean isAccessSenderAccount = CollectionUtils.isEmpty(senderAccountIds) ||
                            senderAccountIds.contains(message.getFromAccount());

                        boolean isAccessMessageType = CollectionUtils.isEmpty(messageTypes) ||
                            messageTypes.contains(V2NIMMessageType.typeOfValue(message.getMsgTypeInner()));

                        boolean isAccessMessageSubType = CollectionUtils.isEmpty(messageSubTypes) ||
                            messageSubTypes.contains(message.getSubtype());

                        if (isAccessSenderAccount && isAccessMessageType && isAccessMessageSubType) {
                            V2MessageImpl
                                messageInfo = MessageConverter.toV2Message(message);

                            accept++;
                            if (accept <= maxRecordCount) {
                                messages.add(messageInfo);
                            }

                            List<V2MessageImpl>
                                messageInfoList = sessionMessagesMap.get(messageInfo.getConversationId());

                            if (messageInfoList == null) {
                                messageInfoList = new ArrayList<>();
                                sessionMessagesMap.put(messageInfo.getConversationId(), messageInfoList);
                            }

                            messageInfoList.add(messageInfo);
                        }
                    }
                }

                // With no conversation id, returned messages are grouped per conversation in
                // first-seen order, following the order of the loaded message list.
                if (TextUtils.isEmpty(params.getConversationId())) {
                    Map<String, SessionHits>
                        sessionDocsGroup = new LinkedHashMap<>();

                    for (V2MessageImpl messageInfo : messages) {
                        SessionHits sessionHits = sessionDocsGroup.get(messageInfo.getConversationId());

                        if (sessionHits == null) {
                            List<V2MessageImpl>
                                messageList1 = new ArrayList<>();

                            sessionHits = new SessionHits(messageInfo.getConversationId(), messageList1);

                            sessionDocsGroup.put(messageInfo.getConversationId(), sessionHits);
                        }

                        sessionHits.getMessages().add(messageInfo);
                    }

                    Iterator<String>
                        iterator = sessionDocsGroup.keySet().iterator();
                    while (iterator.hasNext()) {
                        String sourceId = iterator.next();

                        SessionHits sessionHits = sessionDocsGroup.get(sourceId);
                        if (sessionHits != null) {
                            int count;
                            // Unfiltered: each conversation's count is a fresh index count of the
                            // same query narrowed to that conversation, and total already holds
                            // the overall count. Filtered: the count is the number of accepted
                            // messages in that conversation, and it is added to total.
                            if (CollectionUtils.isEmpty(params.getSenderAccountIds()) && CollectionUtils.isEmpty(params.getMessageTypes()) && CollectionUtils.isEmpty(params.getMessageSubtypes())) {
                                // toBuilder copies every parameter, so only the conversation id
                                // changes for the per-conversation count.
                                V2NIMMessageSearchExParams
                                    params1 = toBuilder(params).withConversationId(sourceId).build();
                                count = searcher.count(buildMessageQuery(params1, end, start));
                                NimLogger.d(logTag, String.format("querySession true true %s count= %s", sourceId, count));

                            } else {
                                // Each conversation in the group map came from an accepted
                                // message, so its entry in sessionMessagesMap exists here.
                                count = sessionMessagesMap.get(sourceId).size();
                                total += count;
                                NimLogger.d(logTag, String.format("querySession true false %s count= %s", sourceId, count));
                            }
                            sessionHits.setMatchCount(count);
                        }
                    }

                    sessionHitsList.addAll(sessionDocsGroup.values());
                } else {
                    // With a conversation id, a single group holding every returned message is
                    // built under that id. Its count is taken the same two ways as above, and the
                    // filtered count is 0 when nothing was accepted.
                    String sourceId = params.getConversationId();

                    int count;
                    if (CollectionUtils.isEmpty(params.getSenderAccountIds()) && CollectionUtils.isEmpty(params.getMessageTypes()) && CollectionUtils.isEmpty(params.getMessageSubtypes())) {
                        V2NIMMessageSearchExParams
                            params1 = toBuilder(params).withConversationId(sourceId).build();
                        count = searcher.count(buildMessageQuery(params1, end, start));
                        NimLogger.d(logTag, String.format("querySession false true %s count= %s", sourceId, count));
                    } else {
                        List<V2MessageImpl> sessionMessages = sessionMessagesMap.get(sourceId);
                        count = sessionMessages == null ? 0 : sessionMessages.size();
                        total += count;
                        NimLogger.d(logTag, String.format("querySession false false %s count= %s", sourceId, count));
                    }
                    NimLogger.d(logTag, String.format("querySession %s count= %s", sourceId, count));

                    SessionHits sessionHits = new SessionHits(sourceId, messages);
                    sessionHits.setMatchCount(count);
                    sessionHitsList.add(sessionHits);
                }

                // Records the last returned message's id with the ScoreDoc stored under that id;
                // the returned SearchResult carries this id as its seqId. An empty page leaves the
                // previous cursor in place.
                if (messages.size() > 0) {
                    V2MessageImpl msg = messages.get(messages.size() - 1);
                    lastDocCursor = new Pair<>(msg.getMessageId(), docs.get(msg.getMessageId()));
                }
            }
        } catch (ParseException t) {
            NimLogger.e(logTag, "querySession ParseException", t);
        } catch (IOException t) {
            NimLogger.e(logTag, "querySession IOException", t);
        } catch (Throwable t) {
            NimLogger.e(logTag, "querySession Exception", t);
        } finally {
            try {
                if (searcher != null) {
                    searcherManager.release(searcher);
                }
            } catch (Throwable e) {
                NimLogger.e(logTag, "searchManager release error, e=" + e.getMessage(), e);
            }
        }
        // Errors are caught above, so a failure still returns a result holding whatever total and
        // groups were built before it, along with the current cursor id.
        return new SearchResult(total, sessionHitsList, lastDocCursor.first);
    }

    /**
     * Copies every field of params into a new builder, so one field can be overridden without
     * changing the original params, as searchMessages does with the conversation id.
     */
    private static V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder toBuilder(V2NIMMessageSearchExParams params) {

        return V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder.builder()
                                                                    .withConversationId(params.getConversationId())
                                                                    .withKeywordList(params.getKeywordList())
                                                                    .withKeywordMatchType(params.getKeywordMatchType())
                                                                    .withSenderAccountIds(params.getSenderAccountIds())
                                                                    .withMessageTypes(params.getMessageTypes())
                                                                    .withMessageSubtypes(params.getMessageSubtypes())
                                                                    .withSearchStartTime(params.getSearchStartTime())
                                                                    .withSearchTimePeriod(params.getSearchTimePeriod())
                                                                    .withLimit(params.getLimit())
                                                                    .withSearchDirection(params.getDirection())
                                                                    .withSearchStrategy(params.getStrategy())
                                                                    .withPageToken(params.getPageToken());
    }

    /**
     * Builds the message query from an optional conversation filter, a fixed type filter and an
     * inclusive time range from start to end. When keywords are given, one sub-query per keyword
     * is added. Without keywords the query matches every message document in the range.
     */
    private BooleanQuery buildMessageQuery(V2NIMMessageSearchExParams params, long end, long start) throws ParseException {
        BooleanQuery.Builder builder = new BooleanQuery.Builder();

        if (!TextUtils.isEmpty(params.getConversationId())) {
            V2NIMConversationType conversationType = V2NIMConversationIdUtil.conversationType(params.getConversationId());
            String targetId = V2NIMConversationIdUtil.conversationTargetId(params.getConversationId());

            // The conversation id is converted to the session id form stored in SOURCE_ID, using
            // its conversation type and target id.
            String conversationId = SessionIdUtils.buildSessionId(MessageConverter.toSessionType(conversationType), targetId);
            TermQuery conversationIdFilter = new TermQuery(
                new Term(IndexFields.SOURCE_ID, conversationId));

            builder.add(conversationIdFilter, BooleanClause.Occur.FILTER); // 过滤 conversationId 查询条件
        }
        TermQuery typeFilter = new TermQuery(
            new Term(IndexFields.TYPE, Long.valueOf(65536L).toString()));

        builder.add(typeFilter, BooleanClause.Occur.FILTER); // 过滤 TYPE = MSG 查询条件

        LegacyNumericRangeQuery<Long> timeRangeQuery = LegacyNumericRangeQuery.newLongRange(IndexFields.TIME, start, end, true, true);

        builder.add(timeRangeQuery, BooleanClause.Occur.MUST); // 增加时间范围过滤

        List<String> keyList = params.getKeywordList();

        if (keyList == null || keyList.isEmpty()) {
            return builder.build();
        }

        BooleanQuery.Builder builder1 = new BooleanQuery.Builder();

        // A single keyword, or the ADD match type, makes every keyword required. Otherwise the
        // keywords are SHOULD clauses, and since that sub-query has no MUST clause, a message must
        // match at least one. For example, keywords a and b under another match type match
        // messages containing either.
        BooleanClause.Occur clause =
            keyList.size() == 1 || params.getKeywordMatchType() == V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD ?
            BooleanClause.Occur.MUST :
            BooleanClause.Occur.SHOULD;

        for (int i = 0; i < keyList.size(); i++) {
            BooleanQuery.Builder builder2 = new BooleanQuery.Builder();

            // Within one keyword every split piece is required and built as in buildQuery; unlike
            // buildQuery, the keyword is not trimmed first.
            List<Pair<String,Boolean>>
                termResultList = KeywordSplitter.getInstance().split(keyList.get(i));

            for (Pair<String,Boolean> termResult : termResultList) {
                if (termResult.second) {
                    builder2.add(buildPhraseQuery(termResult.first), BooleanClause.Occur.MUST);
                } else {
                    builder2.add(new PrefixQuery(new Term(IndexFields.CONTENT, termResult.first)), BooleanClause.Occur.MUST);
                }
            }

            BooleanQuery query = builder2.build();

            builder1.add(query, clause);
        }

        BooleanQuery query = builder1.build();

        // 这是分词查询，OCCUR 类型会按主动查询的设置查询
        builder.add(query, BooleanClause.Occur.MUST);

        return builder.build();
    }

    /**
     * 会话分页搜索
     */
    @Nullable
    public synchronized List<NIMIndexRecord> querySessionPage(long type, String keyword, String sourceId, int pageIndex, int pageSize) {
        // Page numbers start at 1, so zero or a negative index becomes page 1; a non-positive page
        // size falls back to maxPageSize.
        if (pageIndex <= 0) {
            pageIndex = 1;
        }

        if (pageSize <= 0) {
            pageSize = maxPageSize;
        }

        List<NIMIndexRecord> resultList = null;

        Sort sort = createSort();

        IndexSearcher searcher = acquireSearcher();
        try {
            NimLogger.i(logTag, "querySessionPage"
                + " keyword=" + keyword
                + ", pageIndex=" + pageIndex
                + ", pageSize=" + pageSize);

            BooleanQuery query = buildQuery(type, keyword, sourceId);

            if (searcher != null) {
                // Finds the last hit of the previous page and searches after it. For page 3 of
                // size 10, the query is run for the top 20 hits and then the next 10 are fetched,
                // so the work grows with the page number.
                ScoreDoc preDoc = findPageAnchor(pageIndex, pageSize, query, sort, searcher);
                TopDocs
                    topDocs = searcher.searchAfter(preDoc, query, pageSize, sort, false, false);
                resultList = toRecords(topDocs, searcher);
            }
        } catch (ParseException t) {
            NimLogger.e(logTag, "querySessionPage parse error", t);
        } catch (IOException t) {
            NimLogger.e(logTag, "querySessionPage error", t);
        } finally {
            try {
                if (searcher != null) {
                    searcherManager.release(searcher);
                }
            } catch (IOException e) {
                NimLogger.e(logTag, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return resultList;
    }

    /**
     * 根据lastDoc信息继续搜索，实现分页
     */
    @Nullable
    public synchronized List<NIMIndexRecord> querySessionNextPage(
        long type, String keyword, String sourceId, NIMIndexRecord lastRecord, int maxRecordCount) {
        if (maxRecordCount <= 0) {
            maxRecordCount = maxPageSize;
        }

        List<NIMIndexRecord> resultList = null;

        Sort sort = createSort();

        ScoreDoc preDoc = null;
        // The previous record's doc must be the ScoreDoc that was attached when the record was
        // built from a hit. Without one, preDoc stays null and the search starts from the first
        // hit.
        if (lastRecord != null && lastRecord.doc != null) {
            preDoc = (ScoreDoc) lastRecord.doc;
        }

        IndexSearcher searcher = acquireSearcher();
        try {
            NimLogger.i(logTag, "querySessionNextPage keyword=" + keyword);

            BooleanQuery query = buildQuery(type, keyword, sourceId);

            if (searcher != null) {
                // A null preDoc makes searchAfter start from the first hit, so a null lastRecord,
                // or one without a doc, returns the first page.
                TopDocs
                    topDocs = searcher.searchAfter(preDoc, query, maxRecordCount, sort, false, false);
                resultList = toRecords(topDocs, searcher);
            }
        } catch (ParseException t) {
            t.printStackTrace();
            NimLogger.e(logTag, "querySessionNextPage parse error", t);
        } catch (IOException t) {
            t.printStackTrace();
            NimLogger.e(logTag, "querySessionNextPage error", t);
        } finally {
            try {
                if (searcher != null) {
                    searcherManager.release(searcher);
                }
            } catch (IOException e) {
                NimLogger.e(logTag, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return resultList;
    }

    /**
     * Rounds the page count up: 25 matches with page size 10 give 25 / 10 + 1 = 3 pages, 20
     * matches give exactly 2, and 0 matches give 0. A non-positive page size becomes
     * Integer.MAX_VALUE, so any non-zero count yields 1 page.
     */
    public synchronized int countPages(long type, String keyword, String sourceId, int pageSize) {
        if (pageSize <= 0) {
            pageSize = Integer.MAX_VALUE;
        }

        // Java monitors are reentrant, so this nested synchronized call does not block on the lock
        // already held.
        int count = countMatches(type, keyword, sourceId);

        if (count % pageSize == 0) {
            return count / pageSize;
        } else {
            return count / pageSize + 1;
        }
    }

    /**
     * Counts all hits of the buildQuery query, returning 0 when no searcher is available or the
     * query fails.
     */
    public synchronized int countMatches(long type, String keyword, String sourceId) {
        int count = 0;

        IndexSearcher searcher = acquireSearcher();
        try {
            BooleanQuery query = buildQuery(type, keyword, sourceId);

            if (searcher != null) {
                // Only totalHits is read; it holds the full match count regardless of how many
                // ScoreDocs come back.
                TopDocs
                    topDocs = searcher.search(query, Integer.MAX_VALUE);
                count = topDocs.totalHits;

                if (LogConfig.isLogEnabled()) {
                    Log.i("LuceneIndex", "total match count=" + topDocs.totalHits);
                }
            }
        } catch (ParseException t) {
            t.printStackTrace();

            if (LogConfig.isLogEnabled()) {
                NimLogger.e(logTag, "querySessionMatchCount parse error", t);
            }
        } catch (IOException t) {
            if (LogConfig.isLogEnabled()) {
                NimLogger.e(logTag, "querySessionMatchCount error", t);
            }
        } finally {
            try {
                if (searcher != null) {
                    searcherManager.release(searcher);
                }
            } catch (IOException e) {
                if (LogConfig.isLogEnabled()) {
                    NimLogger.e(logTag, "searchManager release error, e=" + e.getMessage(), e);
                }
            }
        }

        return count;
    }

    /**
     * Returns the last hit of the page before pageIndex, or null for page 1, so searchAfter with
     * it starts on the requested page. It fetches the top pageSize * (pageIndex - 1) hits in the
     * same sort order; page 3 of size 10 fetches 20 and returns the 20th. If only 15 hits exist,
     * the 15th is returned and the requested page comes back empty.
     */
    @Nullable
    private ScoreDoc findPageAnchor(
        int pageIndex, int pageSize, BooleanQuery query, Sort sort, IndexSearcher searcher) throws IOException {
        if (pageIndex == 1) {
            return null;
        }

        ScoreDoc doc = null;

        int hits = pageSize * (pageIndex - 1);

        TopDocs
            topDocs = searcher.search(query, hits, sort, false, false);

        // Clamping to totalHits keeps the index inside scoreDocs, whose length is the smaller of
        // hits and totalHits.
        int endIndex = hits;
        if (hits > topDocs.totalHits) {
            endIndex = topDocs.totalHits;
        }

        // no hits at all: there is no anchor to continue after
        if (endIndex <= 0) {
            return null;
        }

        doc = topDocs.scoreDocs[endIndex - 1];

        return doc;
    }

    /**
     * Converts hits to records in their sorted order, handing each converter call its ScoreDoc. It
     * returns null only for null topDocs and an empty list when there are no hits.
     */
    @Nullable
    private List<NIMIndexRecord> toRecords(TopDocs topDocs, IndexSearcher searcher) throws IOException {
        if (topDocs == null) {
            return null;
        }

        List<NIMIndexRecord> resultList = new ArrayList<>(topDocs.scoreDocs.length);
        for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
            NIMIndexRecord record = RecordConverter.toRecord(searcher.doc(scoreDoc.doc), scoreDoc);

            resultList.add(record);
        }

        return resultList;
    }

    /**
     * Result of searchMessages: the total match count, the per-conversation groups, and the cursor
     * id a caller passes back as seqId to get the next page.
     */
    public static class SearchResult {
        private final int total;
        private final List<SessionHits> sessionHitsList;
        private final long seqId;

        public SearchResult(int total, List<SessionHits> sessionHitsList, long seqId) {
            this.total = total;
            this.sessionHitsList = sessionHitsList;
            this.seqId = seqId;
        }

        public int getTotal() {
            return total;
        }

        public List<SessionHits> getSessionHitsList() {
            return sessionHitsList;
        }

        public long getSeqId() {
            return seqId;
        }
    }

    /**
     * One conversation's returned messages and its match count. The count can be larger than the
     * number of messages held, and it reads 0 until setMatchCount is called.
     */
    public static class SessionHits {
        private final String conversationId;
        private final List<V2MessageImpl> messages;
        private int matchCount;

        public SessionHits(String conversationId, List<V2MessageImpl> messages) {
            this.conversationId = conversationId;
            // The list is stored as given, not copied, and searchMessages appends to it after
            // construction.
            this.messages = messages;
        }

        public String getConversationId() {
            return conversationId;
        }

        public List<V2MessageImpl> getMessages() {
            return messages;
        }

        public int getMatchCount() {
            return matchCount;
        }

        public void setMatchCount(int matchCount) {
            this.matchCount = matchCount;
        }
    }
}
