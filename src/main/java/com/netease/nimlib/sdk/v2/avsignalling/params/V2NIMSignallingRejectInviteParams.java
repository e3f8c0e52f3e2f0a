/*
 * Mirrors the accept params: the inviter sits in the base accountId slot and getInviterAccountId
 * returns it.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

/**
 * 拒绝对方的邀请
 */
public class V2NIMSignallingRejectInviteParams extends V2NIMSignallingInviteBaseParams {

    public V2NIMSignallingRejectInviteParams(String channelId, String inviterAccountId, String requestId) {
        super(channelId, inviterAccountId, requestId);
    }

    public String getInviterAccountId() {
        return accountId;
    }
}
