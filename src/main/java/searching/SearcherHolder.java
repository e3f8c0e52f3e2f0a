package searching;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.SearcherManager;

import java.io.IOException;

/**
 * Searchers over the writer's latest changes.
 */
public class SearcherHolder extends ReferenceHolder<Searcher> {

    private final SearcherManager manager;

    public SearcherHolder(IndexWriter writer, boolean applyAllDeletes, SearcherCreator creator) throws IOException {
        manager = new SearcherManager(writer, applyAllDeletes, false, creator);
    }

    @Override
    public void refresh() throws IOException {
        manager.maybeRefreshBlocking();
    }

    @Override
    public Searcher acquire() throws IOException {
        return (Searcher) manager.acquire();
    }

    @Override
    public void release(Searcher searcher) throws IOException {
        if (searcher != null) {
            manager.release(searcher);
        }
    }

    @Override
    public void close() throws IOException {
        manager.close();
    }
}
