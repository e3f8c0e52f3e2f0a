/*
 * Gathers every input for one system notification send: target server and channel, recipient
 * accounts, content, a boxed custom status and the persist flag. All references are fixed at
 * construction and the getters return them as given.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.List;

/**
 * 发送系统通知；status 为自定义状态（不小于 10000），persistEnable 的通知须有接收者
 */
public class QChatSendSystemNotificationParam {

    private final long serverId;
    private final long channelId;
    /**
     * The caller's list itself, not a copy; later changes to it show through getToAccids.
     */
    private final List<String> toAccids;
    private final String content;
    /**
     * Boxed, so null can stand for no status, separate from any number.
     */
    private final Integer status;
    private final boolean persistEnable;

    public QChatSendSystemNotificationParam(long serverId, long channelId, List<String> toAccids, String content, Integer status, boolean persistEnable) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.toAccids = toAccids;
        this.content = content;
        this.status = status;
        this.persistEnable = persistEnable;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public List<String> getToAccids() {
        return toAccids;
    }

    public String getContent() {
        return content;
    }

    public Integer getStatus() {
        return status;
    }

    public boolean isPersistEnable() {
        return persistEnable;
    }
}
