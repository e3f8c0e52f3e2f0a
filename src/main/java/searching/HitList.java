package searching;

import org.apache.lucene.search.TopDocs;

/**
 * The hits of one search: how many matched in all, and those returned.
 */
public class HitList {

    public final int totalHits;
    public final ScoredHit[] scoreDocs;

    public HitList(TopDocs topDocs) {
        totalHits = topDocs.totalHits;
        scoreDocs = ScoredHit.of(topDocs.scoreDocs);
    }
}
