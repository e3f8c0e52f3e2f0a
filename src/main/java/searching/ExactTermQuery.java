package searching;

import indexing.IndexTerm;

import org.apache.lucene.search.TermQuery;

/**
 * Matches an un-analysed field value exactly.
 */
public class ExactTermQuery extends TermQuery {

    public ExactTermQuery(IndexTerm term) {
        super(term.toTerm());
    }
}
