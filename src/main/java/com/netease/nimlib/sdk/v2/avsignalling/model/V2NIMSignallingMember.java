/*
 * Pairs an account id with its numeric uid inside one room; room info lists these, and the call
 * result returns the caller's own.
 */
package com.netease.nimlib.sdk.v2.avsignalling.model;

/**
 * 信令房间成员，uid 为其在房间内的编号
 */
public class V2NIMSignallingMember {

    private final String accountId;
    private final long uid;

    public V2NIMSignallingMember(String accountId, long uid) {
        this.accountId = accountId;
        this.uid = uid;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getUid() {
        return uid;
    }
}
