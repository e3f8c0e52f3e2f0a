package searching;

import org.apache.lucene.search.Sort;

public class SortOrder extends Sort {

    public SortOrder(SortKey... keys) {
        super(keys);
    }
}
