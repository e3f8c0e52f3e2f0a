package store;

import org.apache.lucene.store.FSDirectory;

import java.io.IOException;
import java.nio.file.Path;

public class DirectoryFactory {

    public static IndexDirectory open(Path path) throws IOException {
        return new IndexDirectory(FSDirectory.open(path));
    }
}
