package indexing;

import document.IndexDocument;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.Query;

import java.io.IOException;

/**
 * Writes documents through the index's writer; changes show once the writer commits.
 */
public class IndexUpdater {

    private final IndexWriter writer;

    public IndexUpdater(IndexWriter writer) {
        this.writer = writer;
    }

    public void deleteAll() throws IOException {
        writer.deleteAll();
    }

    public void addDocument(IndexDocument document) throws IOException {
        writer.addDocument(document);
    }

    public void updateDocument(IndexTerm term, IndexDocument document) throws IOException {
        writer.updateDocument(term.toTerm(), document);
    }

    public void deleteByTerm(IndexTerm term) throws IOException {
        writer.deleteDocuments(term.toTerm());
    }

    public void deleteByQuery(Query query) throws IOException {
        writer.deleteDocuments(query);
    }
}
