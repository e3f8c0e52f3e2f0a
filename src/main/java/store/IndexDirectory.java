package store;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FilterDirectory;

/**
 * The index's directory on disk.
 */
public class IndexDirectory extends FilterDirectory {

    public IndexDirectory(Directory in) {
        super(in);
    }
}
