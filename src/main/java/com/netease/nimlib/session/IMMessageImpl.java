/*
 * A stored message row. Every field but the id is fixed at construction; MsgDBHelper fills in the
 * id when it saves the row or reads it back.
 */
package com.netease.nimlib.session;

/**
 * A message as the local message store keeps it; id is its local id.
 */
public class IMMessageImpl {

    /**
     * Stays 0 until MsgDBHelper assigns it; it becomes -1 when the insert fails.
     */
    private long id;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final int msgType;
    private final int subtype;
    private final String content;
    private final long time;

    public IMMessageImpl(String sessionId, SessionTypeEnum sessionType, String fromAccount, int msgType, int subtype, String content, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.msgType = msgType;
        this.subtype = subtype;
        this.content = content;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    /**
     * Package-private, so only session-package code such as MsgDBHelper can assign local ids.
     */
    void setId(long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public int getMsgTypeInner() {
        return msgType;
    }

    public int getSubtype() {
        return subtype;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
