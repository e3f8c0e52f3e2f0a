/*
 * Immutable pair of a message's uuid and server id. It names messages in
 * QChatGetMessageHistoryByIdsParam, and QChatMessageInternal uses it for its reply and thread
 * refers.
 */
package com.netease.nimlib.sdk.qchat.model;

/**
 * 被引用消息（回复或子区根消息）的标识
 */
public class QChatMessageRefer {

    private final String uuid;
    private final long msgIdServer;

    public QChatMessageRefer(String uuid, long msgIdServer) {
        this.uuid = uuid;
        this.msgIdServer = msgIdServer;
    }

    public String getUuid() {
        return uuid;
    }

    public long getMsgIdServer() {
        return msgIdServer;
    }
}
