/*
 * Keeps the current account in one volatile field, set at login and read by BizDispatcher when it
 * sends requests and filters pushes.
 */
package com.netease.nimlib.qchat;

/**
 * The account that is logged in.
 */
public class QChatAccountManager {

    private static final QChatAccountManager INSTANCE = new QChatAccountManager();

    private volatile String account;

    public static QChatAccountManager getInstance() {
        return INSTANCE;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
