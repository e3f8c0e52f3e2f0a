/*
 * Immutable value that GetMessageThreadInfosTask builds from answer tags 1 and 2, with the long
 * count narrowed to int on the way.
 */
package com.netease.nimlib.sdk.qchat.model;

/**
 * 子区信息：子区消息数和最后一条的时间
 */
public class QChatMessageThreadInfo {

    private final int total;
    private final long lastMsgTime;

    public QChatMessageThreadInfo(int total, long lastMsgTime) {
        this.total = total;
        this.lastMsgTime = lastMsgTime;
    }

    public int getTotal() {
        return total;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }
}
