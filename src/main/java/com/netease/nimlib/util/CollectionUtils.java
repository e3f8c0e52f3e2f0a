/*
 * Null-tolerant collection helpers. A null collection counts as empty, has size 0, transforms to
 * an empty list and joins to an empty string.
 */
package com.netease.nimlib.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public interface Transformer<F, T> {
        T transform(F from);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <F, T> List<T> transform(Collection<F> from, Transformer<? super F, ? extends T> transformer) {
        // Capacity comes from size(), so a null input gives an empty list without throwing.
        List<T> result = new ArrayList<>(size(from));
        if (from != null) {
            for (F item : from) {
                result.add(transformer.transform(item));
            }
        }
        return result;
    }

    /**
     * The separator goes before every item but the first. For example, a, b, c joined with ","
     * gives "a,b,c", and a single item comes back alone.
     */
    public static <T> String join(Collection<T> items, String separator, Transformer<? super T, String> transformer) {
        StringBuilder builder = new StringBuilder();
        String prefix = "";
        if (items != null) {
            for (T item : items) {
                builder.append(prefix).append(transformer.transform(item));
                prefix = separator;
            }
        }
        return builder.toString();
    }
}
