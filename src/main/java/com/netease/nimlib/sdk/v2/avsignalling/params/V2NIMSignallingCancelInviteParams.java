/*
 * Stores the invitee in the base accountId slot; getInviteeAccountId reads it back, the same slot
 * the invite params fill.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

/**
 * 取消对对方的邀请
 */
public class V2NIMSignallingCancelInviteParams extends V2NIMSignallingInviteBaseParams {

    public V2NIMSignallingCancelInviteParams(String channelId, String inviteeAccountId, String requestId) {
        super(channelId, inviteeAccountId, requestId);
    }

    public String getInviteeAccountId() {
        return accountId;
    }
}
