package com.netease.nimlib.lucene.index;

/**
 * The fields of an index document.
 */
final class IndexFields {
    /**
     * Shared by writing and reading. Renaming one means documents already indexed no longer match
     * it.
     */
    static final String TYPE = "TYPE";
    static final String SOURCE_ID = "SOURCE_ID";
    static final String DATA_ID = "DATA_ID";
    static final String TIME = "TIME";
    static final String CONTENT = "CONTENT";
}
