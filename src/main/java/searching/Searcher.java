package searching;

import document.IndexDocument;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

import java.io.IOException;

public class Searcher extends IndexSearcher {

    public Searcher(IndexReader reader) {
        super(reader);
    }

    public IndexDocument document(int docId) throws IOException {
        return new IndexDocument(doc(docId));
    }

    public HitList searchSorted(Query query, int n, SortOrder sort, boolean doDocScores, boolean doMaxScore) throws IOException {
        return new HitList(search(query, n, sort, doDocScores, doMaxScore));
    }

    /**
     * Continues after the given hit; with none it starts from the top.
     */
    public HitList searchAfter(ScoredHit after, Query query, int n, SortOrder sort, boolean doDocScores, boolean doMaxScore) throws IOException {
        return new HitList(searchAfter((org.apache.lucene.search.ScoreDoc) after, query, n, sort, doDocScores, doMaxScore));
    }

    public HitList searchTop(Query query, int n) throws IOException {
        return new HitList(search(query, n));
    }
}
