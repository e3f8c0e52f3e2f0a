/*
 * Getter-only interface; nothing in it changes a notification.
 */
package com.netease.nimlib.sdk.qchat.model;

/**
 * 圈组系统通知
 */
public interface QChatSystemNotification {

    long getMsgIdServer();

    String getContent();

    int getStatus();
}
