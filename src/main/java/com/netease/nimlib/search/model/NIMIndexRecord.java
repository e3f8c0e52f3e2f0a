package com.netease.nimlib.search.model;

/**
 * One record of the search index: messages are type 65536, id is the session id, dataid the
 * message's local id.
 */
public class NIMIndexRecord {

    public long type;
    public String id;
    /**
     * For messages this is the msglog id, as IMMessageImpl.getId() returns it.
     */
    public long dataid;
    public long time;
    public String content;
    // the hit this record was read from, so a search can continue after it
    public Object doc;
}
