package document;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;

import java.util.Iterator;

/**
 * One indexed record.
 */
public class IndexDocument implements Iterable<IndexableField> {

    private final Document document;

    public IndexDocument(Document document) {
        this.document = document;
    }

    public void add(IndexableField field) {
        document.add(field);
    }

    public String get(String name) {
        return document.get(name);
    }

    @Override
    public Iterator<IndexableField> iterator() {
        return document.iterator();
    }
}
