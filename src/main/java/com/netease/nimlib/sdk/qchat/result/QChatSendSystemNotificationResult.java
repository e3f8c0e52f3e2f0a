/*
 * Wraps the system notification as sent; its server-side id is the kind of long id
 * QChatUpdateSystemNotificationParam takes as msgIdServer.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

/**
 * 发送成功的系统通知，带服务端通知id
 */
public class QChatSendSystemNotificationResult {

    private final QChatSystemNotification sentCustomNotification;

    public QChatSendSystemNotificationResult(QChatSystemNotification sentCustomNotification) {
        this.sentCustomNotification = sentCustomNotification;
    }

    public QChatSystemNotification getSentCustomNotification() {
        return sentCustomNotification;
    }
}
