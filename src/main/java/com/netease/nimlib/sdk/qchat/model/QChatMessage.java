/*
 * Read-only view of a QChat message. The protocol tasks match answers to messages by
 * getMsgIdServer and key cache entries and thread infos by getUuid.
 */
package com.netease.nimlib.sdk.qchat.model;

/**
 * 圈组消息
 */
public interface QChatMessage {

    long getQChatServerId();

    long getQChatChannelId();

    // 服务端消息id，发送成功后才有
    long getMsgIdServer();

    // 客户端生成的消息id
    String getUuid();

    String getFromAccount();

    String getContent();

    long getTime();

    // 消息状态：1 已撤回，2 已删除，10000 及以上为自定义状态
    int getServerStatus();
}
