package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

/**
 * A system notification over its protocol property. Tags: 1 serverId, 2 channelId, 3 fromAccount,
 * 4 to accounts (comma-joined), 5 content, 7 time, 8 status, 9 persist (1/0), 14 msgIdServer,
 * 15 resend (1/0).
 */
public class QChatSystemNotificationImpl implements QChatSystemNotification {

    private final ProtoProperty property;

    public QChatSystemNotificationImpl(ProtoProperty property) {
        // Wraps without copying; setResend writes into the given property.
        this.property = property;
    }

    public ProtoProperty toProperty() {
        return property;
    }

    @Override
    public long getMsgIdServer() {
        return property.getLong(14);
    }

    @Override
    public String getContent() {
        return property.getString(5);
    }

    @Override
    public int getStatus() {
        // Stored as a long; the cast keeps only the low 32 bits.
        return (int) property.getLong(8);
    }

    public void setResend(boolean resend) {
        // 1 marks a resend, 0 a first send.
        property.put(15, resend ? 1 : 0);
    }
}
