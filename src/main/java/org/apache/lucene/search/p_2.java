package org.apache.lucene.search;

import indexing.IndexTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * A phrase: its terms in adjacent positions, or within the slop.
 */
public class p_2 extends PhraseQuery {

    private p_2(int slop, String field, String... terms) {
        super(slop, field, terms);
    }

    public static class b_2 {
        private int slop;
        private String field;
        private final List<String> terms = new ArrayList<>();

        public b_2 d(int slop) {
            this.slop = slop;
            return this;
        }

        // every term of one phrase is on the same field
        public b_2 a(IndexTerm term) {
            field = term.toTerm().field();
            terms.add(term.toTerm().text());
            return this;
        }

        public p_2 c() {
            return new p_2(slop, field, terms.toArray(new String[0]));
        }
    }
}
