package indexing;

import org.apache.lucene.index.Term;

public class IndexTerm {

    private final Term term;

    public IndexTerm(String field, String text) {
        term = new Term(field, text);
    }

    public Term toTerm() {
        return term;
    }
}
