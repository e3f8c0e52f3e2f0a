package searching;

import org.apache.lucene.search.SortField;

public class SortKey extends SortField {

    public enum ValueType {
        LONG(Type.LONG);

        private final Type type;

        ValueType(Type type) {
            this.type = type;
        }
    }

    public SortKey(String field, ValueType type, boolean reverse) {
        super(field, type.type, reverse);
    }
}
