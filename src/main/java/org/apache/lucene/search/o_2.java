package org.apache.lucene.search;

import org.apache.lucene.document.LongPoint;
import org.apache.lucene.index.IndexReader;

import java.util.Objects;

/**
 * A numeric range over a LongPoint field, with inclusive or exclusive bounds.
 */
public class o_2<T extends Number> extends Query {

    private final Query delegate;

    private o_2(Query delegate) {
        this.delegate = delegate;
    }

    public static o_2<Long> m(String field, long min, long max, boolean minInclusive, boolean maxInclusive) {
        long lower = minInclusive ? min : min + 1;
        long upper = maxInclusive ? max : max - 1;
        // an exclusive bound at the end of the long range leaves nothing to match
        boolean empty = (!minInclusive && min == Long.MAX_VALUE) || (!maxInclusive && max == Long.MIN_VALUE);
        return new o_2<>(empty ? new MatchNoDocsQuery() : LongPoint.newRangeQuery(field, lower, upper));
    }

    @Override
    public Query rewrite(IndexReader reader) {
        return delegate;
    }

    @Override
    public String toString(String field) {
        return delegate.toString(field);
    }

    @Override
    public boolean equals(Object other) {
        return sameClassAs(other) && delegate.equals(((o_2<?>) other).delegate);
    }

    @Override
    public int hashCode() {
        return classHash() ^ Objects.hashCode(delegate);
    }
}
