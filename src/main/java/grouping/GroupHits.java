package grouping;

import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.util.BytesRef;

import searching.ScoredHit;

/**
 * The top hits of one group and the group's value.
 */
public class GroupHits {

    public final String groupValue;
    public final ScoredHit[] scoreDocs;

    GroupHits(GroupDocs<BytesRef> group) {
        groupValue = group.groupValue == null ? null : group.groupValue.utf8ToString();
        scoreDocs = ScoredHit.of(group.scoreDocs);
    }
}
