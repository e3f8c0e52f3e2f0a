package grouping;

import org.apache.lucene.search.Query;
import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.search.grouping.GroupingSearch;
import org.apache.lucene.search.grouping.TopGroups;
import org.apache.lucene.util.BytesRef;

import java.io.IOException;

import searching.Searcher;
import searching.SortOrder;

/**
 * Groups hits by the value of one field.
 */
public class GroupingSearcher {

    public static class Result {
        public final GroupHits[] groups;

        Result(GroupHits[] groups) {
            this.groups = groups;
        }
    }

    private final GroupingSearch search;

    public GroupingSearcher(String groupField) {
        search = new GroupingSearch(groupField);
    }

    public void setGroupSort(SortOrder sort) {
        search.setGroupSort(sort);
    }

    public void setSortWithinGroup(SortOrder sort) {
        search.setSortWithinGroup(sort);
    }

    public void setGroupDocsLimit(int limit) {
        search.setGroupDocsLimit(limit);
    }

    public void setFillSortFields(boolean fill) {
        search.setFillSortFields(fill);
    }

    public void setCachingInMB(double maxCacheRAMMB, boolean cacheScores) {
        search.setCachingInMB(maxCacheRAMMB, cacheScores);
    }

    public void setAllGroups(boolean allGroups) {
        search.setAllGroups(allGroups);
    }

    public void setAllGroupHeads(boolean allGroupHeads) {
        search.setAllGroupHeads(allGroupHeads);
    }

    /**
     * Without a searcher there is nothing to search, and no group is found.
     */
    public Result search(Searcher searcher, Query query, int groupOffset, int groupLimit) throws IOException {
        if (searcher == null) {
            return new Result(new GroupHits[0]);
        }
        TopGroups<BytesRef> topGroups = search.search(searcher, query, groupOffset, groupLimit);
        GroupHits[] groups = new GroupHits[topGroups.groups.length];
        int i = 0;
        for (GroupDocs<BytesRef> group : topGroups.groups) {
            groups[i++] = new GroupHits(group);
        }
        return new Result(groups);
    }
}
