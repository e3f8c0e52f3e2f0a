package org.apache.lucene.search;

import indexing.IndexTerm;

/**
 * Matches the words of a field that begin with the term's text.
 */
public class q_2 extends PrefixQuery {

    public q_2(IndexTerm term) {
        super(term.toTerm());
    }
}
