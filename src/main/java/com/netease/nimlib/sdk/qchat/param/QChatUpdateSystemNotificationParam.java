/*
 * Identifies a notification by its long server-side id and carries the new content plus the shared
 * QChatUpdateParam postscript; the message update, by contrast, names its target by passing the
 * message object.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 更新系统通知的内容
 */
public class QChatUpdateSystemNotificationParam {

    private final long msgIdServer;
    private final QChatUpdateParam updateParam;
    private final String content;

    public QChatUpdateSystemNotificationParam(long msgIdServer, QChatUpdateParam updateParam, String content) {
        this.msgIdServer = msgIdServer;
        this.updateParam = updateParam;
        this.content = content;
    }

    public long getMsgIdServer() {
        return msgIdServer;
    }

    public QChatUpdateParam getUpdateParam() {
        return updateParam;
    }

    public String getContent() {
        return content;
    }
}
