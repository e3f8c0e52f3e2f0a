package searching;

import org.apache.lucene.search.FieldDoc;
import org.apache.lucene.search.ScoreDoc;

/**
 * One hit with its sort values, so a later search can continue after it.
 */
public class ScoredHit extends FieldDoc {

    public final int docId;

    public ScoredHit(ScoreDoc hit) {
        super(hit.doc, hit.score, hit instanceof FieldDoc ? ((FieldDoc) hit).fields : null, hit.shardIndex);
        docId = hit.doc;
    }

    public static ScoredHit[] of(ScoreDoc[] hits) {
        ScoredHit[] result = new ScoredHit[hits.length];
        for (int i = 0; i < hits.length; i++) {
            result[i] = new ScoredHit(hits[i]);
        }
        return result;
    }
}
