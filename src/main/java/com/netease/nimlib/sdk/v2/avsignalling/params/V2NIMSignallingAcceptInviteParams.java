/*
 * Puts the inviter in the base class's shared accountId slot; getInviterAccountId reads that slot,
 * and validation comes from the base isValid.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

/**
 * 接受对方的邀请
 */
public class V2NIMSignallingAcceptInviteParams extends V2NIMSignallingInviteBaseParams {

    public V2NIMSignallingAcceptInviteParams(String channelId, String inviterAccountId, String requestId) {
        super(channelId, inviterAccountId, requestId);
    }

    public String getInviterAccountId() {
        return accountId;
    }
}
