/*
 * Builds the outgoing message up front: the constructor creates a QChatMessageImpl from server,
 * channel and content, and each setter writes straight into that object, so toQChatMessage returns
 * the message with every setting applied. Only serverStatus is also kept in a field here, which
 * lets getServerStatus report null when no status was set or it was cleared.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.qchat.model.QChatMessageImpl;

import java.util.List;

/**
 * 发送消息；serverStatus 为自定义状态（不小于 10000），为空时不设
 */
public class QChatSendMessageParam {

    private final QChatMessageImpl message;
    /**
     * Keeps the boxed value because the message itself receives 0 in place of null.
     */
    private Integer serverStatus;

    public QChatSendMessageParam(long serverId, long channelId, String content) {
        message = QChatMessageImpl.create(serverId, channelId, content);
    }

    public Integer getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(Integer serverStatus) {
        this.serverStatus = serverStatus;
        // Example: setServerStatus(null) stores null here but sets 0 on the message;
        // setServerStatus(10001) stores 10001 in both places.
        message.setServerStatus(serverStatus == null ? 0 : serverStatus);
    }

    public void setMentionedAll(boolean mentionedAll) {
        message.setMentionedAll(mentionedAll);
    }

    public void setMentionedAccidList(List<String> accounts) {
        message.setMentionedAccidList(accounts);
    }

    public void setMentionedRoleIdList(List<Long> roleIds) {
        message.setMentionedRoleIdList(roleIds);
    }

    public void setAttachUrl(String url) {
        message.setAttachUrl(url);
    }

    /**
     * The message this param sends, with its uuid; it is also what a reply is built from.
     */
    public QChatMessageImpl toQChatMessage() {
        return message;
    }
}
