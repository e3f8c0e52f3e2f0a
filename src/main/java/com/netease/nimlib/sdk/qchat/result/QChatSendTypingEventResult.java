/*
 * Holds the single long time the server reports for a typing event; no other data comes back.
 */
package com.netease.nimlib.sdk.qchat.result;

/**
 * 服务端收到正在输入事件的时间
 */
public class QChatSendTypingEventResult {

    private final long time;

    public QChatSendTypingEventResult(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
