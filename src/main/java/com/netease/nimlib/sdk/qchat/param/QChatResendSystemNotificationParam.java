/*
 * Wraps one system notification for a resend call; there is no other field, so everything the
 * resend needs must already be set on that object.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

/**
 * 重发系统通知
 */
public class QChatResendSystemNotificationParam {

    private final QChatSystemNotification systemNotification;

    public QChatResendSystemNotificationParam(QChatSystemNotification systemNotification) {
        this.systemNotification = systemNotification;
    }

    public QChatSystemNotification getSystemNotification() {
        return systemNotification;
    }
}
