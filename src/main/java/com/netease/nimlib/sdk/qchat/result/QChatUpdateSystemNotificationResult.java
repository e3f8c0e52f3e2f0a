package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

/**
 * 更新后的系统通知
 */
public class QChatUpdateSystemNotificationResult {

    private final QChatSystemNotification systemNotification;

    public QChatUpdateSystemNotificationResult(QChatSystemNotification systemNotification) {
        this.systemNotification = systemNotification;
    }

    public QChatSystemNotification getSystemNotification() {
        return systemNotification;
    }
}
