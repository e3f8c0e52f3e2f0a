package searching;

import java.io.IOException;

/**
 * Hands out a shared, refreshable instance; each acquire is paired with a release.
 */
public abstract class ReferenceHolder<T> {

    public abstract void refresh() throws IOException;

    public abstract T acquire() throws IOException;

    // releasing null (nothing was acquired) does nothing
    public abstract void release(T reference) throws IOException;

    public abstract void close() throws IOException;
}
